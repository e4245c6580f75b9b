package com.lanvotro.instrument.internal;

/** Work on a node that runs when the tracker asks. */
public interface PendingEvent {
    void execute();
}
