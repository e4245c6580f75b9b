/*
 * Builds four native modules on each call, all on the context React Native passes in. They are
 * returned in a fixed-size list from Arrays.asList, so entries cannot be added or removed, and no
 * view managers are supplied.
 */
package com.norbelor.facebook;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norbelor.Beacons.BeaconModule;
import com.norbelor.epsilon.bridge.EpsilonModule;
import com.norbelor.iovation.IovationModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's beacon, Epsilon, iovation and Facebook modules; it lives beside
 * FacebookModule, whose constructor is package-private.
 */
public class AppModulesPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Each call makes new instances, so each context gets its own modules.
    return Arrays.<NativeModule>asList(
        new BeaconModule(reactContext),
        new EpsilonModule(reactContext),
        new IovationModule(reactContext),
        new FacebookModule(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
