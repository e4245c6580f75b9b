package com.lanvotro.instrument.internal;

/** Whether touch gestures are sampled. */
public final class GestureSampling {
    public static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
