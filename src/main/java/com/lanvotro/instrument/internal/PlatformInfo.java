/*
 * Sets isReactNative by probing for a React Native class; the flag reads false until detect has
 * run.
 */
package com.lanvotro.instrument.internal;

/** Which app framework hosts the SDK. */
public final class PlatformInfo {
    public static boolean isReactNative;

    public static void detect() {
        try {
            Class.forName("com.facebook.react.ReactApplication");
            isReactNative = true;
        } catch (ClassNotFoundException e) {
            isReactNative = false;
        }
    }
}
