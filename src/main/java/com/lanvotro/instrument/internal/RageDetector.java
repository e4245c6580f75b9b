/*
 * Detects rapid back-and-forth touch movement along one axis. A sample counts only if it arrives
 * less than windowMs after the previous one and more than cooldownMs after the last detection.
 * Such samples add their movement to a forward or backward total and count direction reversals.
 * Six reversals plus more than minSpan each way fire onRage. A long gap, the cooldown or a
 * detection resets the counters.
 */
package com.lanvotro.instrument.internal;

public final class RageDetector {

    private final RageListener listener;

    private int windowMs = 2500;
    private int minSpan = 50;
    private float primaryDelta;
    private float secondaryDelta;
    private int reversals;

    private int activeType;
    private double jitterThreshold = 20;
    private float lastSpan;
    private long lastRageTime;
    private int cooldownMs = 5000;
    private long windowStart;

    private int lastKind;

    public RageDetector(RageListener listener) {
        this.listener = listener;
    }

    public void reset() {
        primaryDelta = 0;
        secondaryDelta = 0;
        lastSpan = 0;
        reversals = 0;
        activeType = 0;
    }

    public void onSample(TouchSample sample) {
        long now = System.currentTimeMillis();
        // windowStart moves to now on every sample, so this is the gap since the previous sample;
        // it is zero before the first.
        long timeInBounds = windowStart != 0 ? now - windowStart : 0;
        if (timeInBounds < windowMs && now - lastRageTime > cooldownMs) {
            if (activeType == 0) {
                activeType = sample.orientation;
            }
            // check correct event type
            if (activeType != sample.orientation) {
                lastKind = sample.direction;
                windowStart = now;
                return;
            }

            float d = activeType == TouchSample.VERTICAL.value ? sample.getDy(): sample.getDx();

            if (sample.direction == TouchSample.FORWARD.value) {
                primaryDelta += d;
            }
            else {
                secondaryDelta += d;
            }

            // primary change in direction
            if (lastKind == 0 || lastKind != sample.direction || reversals == 0) {
                // A reversal counts only if combined travel moved more than jitterThreshold since
                // the last counted span, e.g. span 10 then total 35 gives 25, which counts.
                if (jitterThreshold < Math.abs((primaryDelta + secondaryDelta) - lastSpan)) {
                    lastSpan = primaryDelta + secondaryDelta;
                    reversals++;
                }
            }

            boolean success = reversals >= 6 && secondaryDelta > minSpan && primaryDelta > minSpan;

            if (!success) {
                lastKind = sample.direction;
                windowStart = now;
                return;
            }

            RageListener l = this.listener;
            if (l == null) {
                lastKind = sample.direction;
                windowStart = now;
                return;
            }
            // Samples within the next 5000 ms fail the cooldown check and reset the counters.
            lastRageTime = now;
            l.onRage();
        }


        reset();
        lastKind = sample.direction;
        windowStart = now;
    }
}
