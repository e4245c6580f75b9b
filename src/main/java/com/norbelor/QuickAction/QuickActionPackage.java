/*
 * Registers QuickAction as the package's single native module and adds no view managers.
 * JavaScript can reach the module only once this package is in the app's package list.
 */
package com.norbelor.QuickAction;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickActionPackage implements ReactPackage {
  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // A new QuickAction is created for each React context passed in.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new QuickAction(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
