package com.lanvotro.instrument.internal;

import android.view.MotionEvent;

/** The touch that a hit test is made for: its action and point. */
public class TouchSource extends TouchSample {
    private final int action;

    public TouchSource(int action, int x, int y) {
        super(x, y, x, y);
        this.action = action;
    }

    public boolean isDown() {
        return action == MotionEvent.ACTION_DOWN;
    }

    public boolean isUp() {
        return action == MotionEvent.ACTION_UP;
    }
}
