package com.lanvotro.instrument.internal;

/** Work handed to the SDK's serial background thread. */
public final class BackgroundWork {
    public interface BackgroundTask extends Runnable {
    }
}
