package com.lanvotro.instrument.internal;

/** The session clock. */
public class Clock {
    private final long start = android.os.SystemClock.uptimeMillis();

    public long currentTime() {
        return android.os.SystemClock.uptimeMillis() - start;
    }

    public boolean isActive() {
        return true;
    }

    /** Moves an uptime timestamp onto the session clock. */
    public long adjust(long ts) {
        return ts - start;
    }
}
