/*
 * Watches the media store's external images URI and emits an onScreenshot event to JavaScript when
 * it changes, at most once per debounce window. startListening registers a ContentObserver on the
 * context's content resolver, stopListening and invalidate unregister it, and sendEvent pushes the
 * event through the device event emitter with no payload.
 */
package com.norbelor.screenshotDetection;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ScreenshotListenerModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private ContentObserver screenshotObserver;
    private static final long DEBOUNCE_DELAY = 8000; // 8 seconds
    /**
     * Time of the last emitted event. Starting at 0 lets the first change through, and it is
     * updated only when an event is sent, so the window is measured from the last emitted event.
     */
    private long lastScreenshotTime = 0;

    public ScreenshotListenerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "ScreenshotListener";
    }

    @ReactMethod
    public void startListening() {
        // new Handler() binds to the calling thread's Looper, so this thread must have one.
        // A second call first unregisters the observer of the first, so only one stays registered.
        stopListening();
        screenshotObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                long now = System.currentTimeMillis();
                // The check looks at the URI only, so any change under external images counts, not
                // only screenshots.
                if(uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    // With events at 10,000 and then 15,000 ms, the second is dropped since 5,000
                    // is not above 8,000; one at 18,001 passes.
                    if (now - lastScreenshotTime > DEBOUNCE_DELAY) {
                        lastScreenshotTime = now;
                        sendEvent("onScreenshot", null);
                    }
                }
            }
        };

        reactContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                screenshotObserver
        );
    }

    @ReactMethod
    public void stopListening() {
        if (screenshotObserver != null) {
            reactContext.getContentResolver().unregisterContentObserver(screenshotObserver);
        }
    }

    // React Native calls this when the context goes (reload or exit), so no observer outlives it.
    @Override
    public void invalidate() {
        stopListening();
    }

    private void sendEvent(String eventName, Object params) {
        reactContext
                .getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
