/*
 * Groups scroll samples into batches keyed by the clock reading. On each scheduled run it turns
 * the samples since the last run into a velocity and an EventParams report for the listener.
 * Totals last until the clock reading changes, which also cancels the scheduler. The task clears
 * firstSample so the next sample starts a new velocity span, and every sample schedules the task.
 */
package com.lanvotro.instrument.internal;

public final class ScrollTracker {
    private String eventName;
    private Clock clock;

    private ScaledTouchSample firstSample;
    private ScaledTouchSample lastSample;
    private long lastClockTime;

    private float maxDy;
    private float maxDx;
    private float totalDistance;
    private float startDistance;

    private int initialHeight;
    private int initialWidth;
    private int peakHeight;
    private int peakWidth;

    private RollingAverage velocityWindow;
    private ScrollSink sampleSink;
    private Scheduler scheduler;
    private ScrollDataListener scrollListener;

    public ScrollTracker(final String eventName, final Clock clock, final ScrollSink sampleSink,
                         final Scheduler scheduler) {
        this.eventName = eventName;
        this.clock = clock;
        this.sampleSink = sampleSink;
        this.scheduler = scheduler;
        velocityWindow = new RollingAverage();
        lastClockTime = clock.currentTime();
    }

    public void addSample(ScaledTouchSample sample) {

        // A changed clock value starts a new batch: pending work is cancelled and the first sample,
        // totals and the velocity history are cleared.
        if (lastClockTime != clock.currentTime()) {
            lastClockTime = clock.currentTime();
            scheduler.cancel();
            firstSample = null;
            totalDistance = 0;
            maxDy = 0;
            maxDx = 0;
            peakWidth = 0;
            peakHeight = 0;
            velocityWindow.clear();
        }

        // update last sample
        lastSample = sample;

        float sampleDistance = sample.getDx() + sample.getDy();
        totalDistance += sampleDistance;

        // if first sample, set initial values
        if (firstSample == null) {
            firstSample = sample;
            // startDistance already includes this sample, so its own movement is left out of the
            // velocity distance.
            startDistance = totalDistance;
        }

        // record max x, y
        maxDy = Math.max(maxDy, Math.abs(sample.y));
        maxDx = Math.max(maxDx, Math.abs(sample.x));

        // record initial screen height width
        if (initialWidth == 0 || initialHeight == 0) {
            initialWidth = sample.screenWidth;
            initialHeight = sample.screenHeight;
        }

        // record max screen height width
        peakWidth = Math.max(peakWidth, Math.max(sample.screenWidth, (int)maxDx));
        peakHeight = Math.max(peakHeight, Math.max(sample.screenHeight, (int)maxDy));

        scheduler.schedule(() -> {
            if (firstSample == null || lastSample == null) return;

            float totalScrollDistance = Math.abs(totalDistance - startDistance);
            float dtSec = (Math.abs(lastSample.createdAt - firstSample.createdAt) / 1000f);
            // With one sample or equal timestamps dtSec is 0, and velocity 0 is recorded instead
            // of dividing by zero; samples 400 ms apart give dtSec 0.4.
            int moveVelocity = (dtSec == 0) ? 0: Math.round(Utils.normalize(totalScrollDistance) / dtSec);

            velocityWindow.add(moveVelocity);

            // Totals keep growing until the clock changes, so d below is cumulative across runs
            // within one batch.
            firstSample = null;

            // The velocity is recorded even when no listener is set.
            ScrollDataListener l = scrollListener;

            if (l == null) return;

            EventParams params = new EventParams();
            params.put("ev", eventName);
            params.put("d", Utils.normalize(totalDistance));
            params.put("mx", Utils.normalize(maxDx));
            params.put("my", Utils.normalize(maxDy));
            params.put("ix", Utils.normalize((double) initialWidth));
            params.put("iy", Utils.normalize((double) initialHeight));
            params.put("ax", Utils.normalize((double) peakWidth));
            params.put("ay", Utils.normalize((double) peakHeight));
            // Rounded mean of up to the last 20 velocities.
            params.put("av", velocityWindow.average());

            l.sendScrollData(params);
        });
    }

    public void setListener(ScrollDataListener listener) {
        this.scrollListener = listener;
    }
}
