/*
 * Touch sample whose two points are shifted by the offset osx, osy, and which also records its
 * creation time and the screen size that ScrollTracker uses.
 */
package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;

public final class ScaledTouchSample extends TouchSample {
    long createdAt;

    int screenWidth;
    int screenHeight;

    public ScaledTouchSample(int x, int y, int x2, int y2, int osx, int osy, int screenWidth,
                             int screenHeight) {
        // E.g. x 10 with osx 100 stores 110.
        super(x + osx, y + osy, x2 + osx, y2 + osy);
        this.createdAt = System.currentTimeMillis();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + " | sW=" + screenWidth + ", sH=" + screenHeight;
    }
}
