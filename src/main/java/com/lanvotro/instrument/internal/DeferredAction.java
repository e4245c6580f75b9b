package com.lanvotro.instrument.internal;

import java.util.concurrent.atomic.AtomicBoolean;

/** Runs its action once, off the main thread, when the node's load is started. */
public final class DeferredAction {
    private final Runnable action;
    private final AtomicBoolean started = new AtomicBoolean();

    public DeferredAction(ImageConfig config, Runnable action) {
        this.action = action;
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            TaskRunner.runInBackground(action);
        }
    }
}
