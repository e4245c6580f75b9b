/*
 * Gives React Native a new LanvoTroLibraryModule on each createNativeModules call, built on the
 * context passed in, and supplies no view managers. Building the module is what stores the context
 * that its static senders emit through.
 */
package com.lanvotro.reactnative;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers LanvoTroLibraryModule with React Native. */
public class LanvoTroLibraryPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new LanvoTroLibraryModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
