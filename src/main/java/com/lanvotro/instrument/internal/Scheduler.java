package com.lanvotro.instrument.internal;

import android.os.Handler;

/** Runs the last scheduled task once the delay passes; a new schedule replaces the pending one. */
public final class Scheduler {
    private final Handler handler;
    private final int delayMs;
    private Runnable pending;

    public Scheduler(Handler handler, int delayMs) {
        this.handler = handler;
        this.delayMs = delayMs;
    }

    public synchronized void schedule(Runnable r) {
        cancel();
        pending = r;
        handler.postDelayed(r, delayMs);
    }

    public synchronized void cancel() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
