package com.lanvotro.instrument.internal;

import org.json.JSONObject;

/** The "webview" section of the remote configuration. */
public final class WebViewConfig {
    public static JSONObject config;

    public static void configure(JSONObject webview) {
        config = webview;
    }
}
