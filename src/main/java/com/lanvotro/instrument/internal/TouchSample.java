/*
 * Classifies a straight move from its start and end points: it is vertical only when the vertical
 * distance strictly exceeds the horizontal, and forward when the delta along that axis is zero or
 * more.
 */
package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;

/** A move from one point to another: its distances, orientation and direction. */
public class TouchSample {
    public static final Kind HORIZONTAL = new Kind(1);
    public static final Kind VERTICAL = new Kind(2);
    /**
     * FORWARD and BACKWARD reuse the values 1 and 2 of HORIZONTAL and VERTICAL, so a stored int
     * does not say which kind it is.
     */
    public static final Kind FORWARD = new Kind(1);
    public static final Kind BACKWARD = new Kind(2);
    public final int x;
    public final int y;
    public final int x2;
    public final int y2;
    public int orientation;
    public int direction;

    public TouchSample(int x, int y, int x2, int y2) {
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
        // Ties go horizontal: (0,0) to (3,3) gives HORIZONTAL and FORWARD, and a zero move does
        // too; (0,0) to (1,-5) gives VERTICAL and BACKWARD.
        boolean vertical = Math.abs(y2 - y) > Math.abs(x2 - x);
        this.orientation = (vertical ? VERTICAL : HORIZONTAL).value;
        this.direction = ((vertical ? y2 - y : x2 - x) >= 0 ? FORWARD : BACKWARD).value;
    }

    public float getDx() {
        return Math.abs(x2 - x);
    }

    public float getDy() {
        return Math.abs(y2 - y);
    }

    @NonNull
    @Override
    public String toString() {
        return "(" + x + ", " + y + ") -> (" + x2 + ", " + y2 + ")";
    }

    /** An orientation or a direction. */
    public static final class Kind {
        public final int value;

        Kind(int value) {
            this.value = value;
        }
    }
}
