package com.aldabex.mobile.reactnative;

import android.app.Application;

import androidx.annotation.NonNull;

import com.aldabex.mobile.common.ConnectivityDetector;
import com.aldabex.mobile.common.ForegroundMonitor;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The SDK's React Native module, one per process. Made with the Application, it starts the
 * connectivity and foreground monitors that the job manager's dependencies wait on.
 */
public class RNAldabexModule extends ReactContextBaseJavaModule {
    private static RNAldabexModule instance;

    private RNAldabexModule(ReactApplicationContext reactContext, Application application) {
        super(reactContext);
        ConnectivityDetector.initialize(application);
        ForegroundMonitor.initialize(application);
    }

    public static synchronized RNAldabexModule getInstance(ReactApplicationContext reactContext, Application application) {
        if (instance == null) {
            instance = new RNAldabexModule(reactContext, application);
        }
        return instance;
    }

    @NonNull
    @Override
    public String getName() {
        return "RNAldabex";
    }
}
