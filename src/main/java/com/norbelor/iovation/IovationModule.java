/*
 * Exposes getBlackBoxData to JavaScript under the name IovationModule; it refreshes the FraudForce
 * manager, then hands its blackbox string to the success callback or the exception text to the
 * error callback.
 */
package com.norbelor.iovation;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iovation.mobile.android.FraudForceManager;

public class IovationModule extends ReactContextBaseJavaModule {

    public IovationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "IovationModule";
    }

    @ReactMethod
    public void getBlackBoxData(Callback successCallback, Callback errorCallback) {
        try {
            FraudForceManager.getInstance().refresh(getReactApplicationContext());

            String result = FraudForceManager.getInstance()
                    .getBlackbox(getReactApplicationContext());
            // Both callbacks get null as a second argument.
            successCallback.invoke(result, null);
        } catch (Exception e) {
            errorCallback.invoke(e.toString(), null);
        }
    }

}
