package com.lanvotro.instrument.internal;

/** Whether the session's network logging follows socket traffic ("intercept_socket"). */
public final class NetworkInterceptor {
    public static volatile boolean installed;

    public static void install() {
        installed = true;
    }
}
