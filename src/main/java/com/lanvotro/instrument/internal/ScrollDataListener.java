/*
 * Receives the EventParams that ScrollTracker's scheduled task builds for each report.
 */
package com.lanvotro.instrument.internal;

public interface ScrollDataListener {
    void sendScrollData(EventParams params);
}
