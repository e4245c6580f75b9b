/*
 * Keeps the latest 20 integers in arrival order and returns their rounded mean; ScrollTracker
 * feeds it scroll velocities.
 */
package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public final class RollingAverage {
    private final int capacity = 20;
    private final LinkedList<Integer> samples = new LinkedList<>();

    public RollingAverage() {
    }

    public int average() {
        float sum = 0;
        for (Integer spd : samples) {
            sum += spd;
        }

        // With no samples this is 0f/0, which is NaN, and Math.round turns NaN into 0.
        return Math.round(sum / samples.size());
    }

    public void add(int v) {
        if (samples.size() == capacity) {
            // At capacity the oldest value is dropped first.
            samples.poll();
        }
        samples.offer(v);
    }

    public void clear() {
        samples.clear();
    }

    @NonNull
    @Override
    public String toString() {
        return samples.toString();
    }
}
