/*
 * Callback that RageDetector calls when its reversal and travel thresholds are met.
 */
package com.lanvotro.instrument.internal;

public interface RageListener {

    void onRage();
}
