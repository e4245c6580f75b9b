/*
 * Keeps the React context of the most recently built module in a static field, so that static
 * calls from outside the bridge can push events to JavaScript. Both senders go through emit, which
 * drops the event when no context is held or the context's JavaScript instance is not active.
 */
package com.lanvotro.reactnative;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

/**
 * The SDK's React Native module: hands the start configuration and cookie changes to JavaScript.
 * The SDK reaches its static members by reflection.
 */
public class LanvoTroLibraryModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;

    public LanvoTroLibraryModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "LanvoTroLibrary";
    }

    public static void sendStartConfigToJS(JSONObject config) {
        emit("LanvoTroStartConfig", config.toString());
    }

    public static void onCookieChangeListener(String sessionCookie, String userCookie) {
        // JavaScript gets one string, for example "abc;xyz" for session "abc" and user "xyz". A
        // null cookie appears as the text "null".
        emit("LanvoTroCookieChange", sessionCookie + ";" + userCookie);
    }

    private static void emit(String event, String data) {
        ReactApplicationContext c = context;
        if (c != null && c.hasActiveCatalystInstance()) {
            c.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }
    }
}
