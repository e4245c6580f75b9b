/*
 * Registers the app's native module with React Native: the package holds the Application and
 * passes it, with the React context, to the module factory.
 */
package com.aldabex.mobile.reactnative;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNAldabexPackage implements ReactPackage {

    private Application application;

    public RNAldabexPackage(Application application) {
        this.application = application;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(RNAldabexModule.getInstance(reactApplicationContext, application));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // No native UI components are exposed, so the list of view managers is empty.
        return Collections.emptyList();
    }
}
