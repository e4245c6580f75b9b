/*
 * Implements PermissionAwareActivity on a plain Activity. A module's permission request stores its
 * listener and forwards to the platform request, and the result goes back to that listener. Resume
 * events and activity results are passed to the React context that BeaconModule keeps, when there
 * is one.
 */
package com.norbelor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.norbelor.Beacons.BeaconModule;

/**
 * The app's activity: opened by the launcher, the store notification and the quick action; it
 * routes permission and activity results back to the React Native modules.
 */
public class MainActivity extends Activity implements PermissionAwareActivity {

  private PermissionListener permissionListener;

  @Override
  protected void onResume() {
    super.onResume();
    ReactApplicationContext reactContext = BeaconModule.myReactContext;
    if (reactContext != null) {
      reactContext.onHostResume(this);
    }
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    // Only one listener is held, so a second request made before the first result arrives replaces
    // it.
    permissionListener = listener;
    requestPermissions(permissions, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (permissionListener != null
        && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      // The listener is dropped only when it reports the result as handled; otherwise it stays for
      // later results.
      permissionListener = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ReactApplicationContext reactContext = BeaconModule.myReactContext;
    if (reactContext != null) {
      reactContext.onActivityResult(this, requestCode, resultCode, data);
    }
  }
}
