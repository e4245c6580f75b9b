package com.lanvotro.instrument.internal;

import org.json.JSONObject;

/** The "progress" section of the remote configuration. */
public final class ProgressConfig {
    public static JSONObject config;

    public static void configure(JSONObject progress) {
        config = progress;
    }
}
