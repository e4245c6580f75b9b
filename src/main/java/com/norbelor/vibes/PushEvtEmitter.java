/*
 * Forwards beacon events to JavaScript through the device event emitter. Each notify method first
 * calls invokeApp on a VibesAppHelper built from the application context, then sends through
 * sendEvent, which drops the event when the React context has no active Catalyst instance.
 */
package com.norbelor.vibes;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PushEvtEmitter {

    private ReactContext mReactContext;
    private VibesAppHelper appHelper;

    public PushEvtEmitter(ReactContext reactContext) {
        this.mReactContext = reactContext;
        appHelper = new VibesAppHelper((Application) reactContext.getApplicationContext());
    }

    void sendEvent(String eventName, Object params) {
        if (mReactContext.hasActiveCatalystInstance()) {
            Log.d("Vibes PushEvtEmitter", "sendEvent params: " + params);
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public void notifyDetectedBeacon(WritableMap beacon, String eventId) {
        appHelper.invokeApp();
        // A null beacon is still sent for regionDidExit and dropped for other ids; with a null
        // beacon, a null eventId makes equals throw.
        if(beacon != null || eventId.equals("regionDidExit")) {
            sendEvent(eventId, beacon);
        }
    }

    public void notifyPushOpenedOnBeacon(ReadableMap beaconLaunchProps) {
        appHelper.invokeApp();

        // A null map sends nothing, though invokeApp has already run.
        if(beaconLaunchProps != null){
            sendEvent("beaconNotificationOpened", beaconLaunchProps);
        }

    }

}
