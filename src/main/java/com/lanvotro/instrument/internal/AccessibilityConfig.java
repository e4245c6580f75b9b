package com.lanvotro.instrument.internal;

/** Whether the session records accessibility events. */
public final class AccessibilityConfig {
    public static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
