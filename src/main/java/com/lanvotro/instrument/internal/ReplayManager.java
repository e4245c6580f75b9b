/*
 * The volatile paused flag lets disableReplay on one thread be seen by isPaused on others.
 */
package com.lanvotro.instrument.internal;

/** Whether session replay runs. */
public final class ReplayManager {
    private static volatile boolean paused;

    public static boolean isPaused() {
        return paused;
    }

    public static void disableReplay() {
        paused = true;
    }
}
