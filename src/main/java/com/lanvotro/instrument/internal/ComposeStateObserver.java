package com.lanvotro.instrument.internal;

/** Receives the values written to observed Compose states. */
public final class ComposeStateObserver {
    public interface EventListener {
        void onEvent(Object value);
    }
}
