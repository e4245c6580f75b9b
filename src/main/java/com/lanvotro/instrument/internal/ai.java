package com.lanvotro.instrument.internal;

/** Runs work off the calling thread. */
public final class ai {
    public static void b(Runnable r) {
        TaskRunner.runInBackground(r);
    }
}
