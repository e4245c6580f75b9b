package com.lanvotro.instrument.internal;

/** Totals of the session's page flips and scroll distances. */
public final class ScrollRecorder {
    public static int flips;
    public static int scrollX;
    public static int scrollY;

    public static synchronized void recordFlip(int count) {
        flips += count;
    }

    public static synchronized void recordScroll(int x, int y) {
        scrollX += x;
        scrollY += y;
    }
}
