package com.norbelor;

import android.app.Application;
import android.content.Context;

import co.ixleza.sdk.rn.IxlezaPackage;

import com.aldabex.mobile.reactnative.RNAldabexPackage;
import com.childrensplace.tcpmobileapp.R;
import com.facebook.react.ReactPackage;
import com.lanvotro.reactnative.LanvoTroLibraryPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.JavaOnlyMap;
import com.norbelor.Beacons.BeaconModule;
import com.norbelor.QuickAction.QuickActionPackage;
import com.norbelor.facebook.AppModulesPackage;
import com.norbelor.screenshotDetection.ScreenShotListenerPackage;
import com.norbelor.vibes.PushEvtEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

/**
 * The app's Application: holds the beacon region the app monitors and the React Native packages
 * that register the app's native modules.
 */
public class MainApplication extends Application {

  /** Matches every beacon: no identifier is set. */
  public static final Region WILD_CARD_REGION = new Region("wildCardRegion", null, null, null);

  /** Every React Native package of the app, in registration order. */
  public List<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new QuickActionPackage(),
        new ScreenShotListenerPackage(),
        new AppModulesPackage(),
        new IxlezaPackage(),
        new RNAldabexPackage(this),
        new LanvoTroLibraryPackage()));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    BeaconManager.getInstanceForApplication(this).addMonitorNotifier(new MonitorNotifier() {
      @Override
      public void didEnterRegion(Region region) {
        WritableMap beacon = new JavaOnlyMap();
        beacon.putString("region", region.getUniqueId());
        relay(beacon, "regionDidEnter");
      }

      @Override
      public void didExitRegion(Region region) {
        relay(null, "regionDidExit");
      }

      @Override
      public void didDetermineStateForRegion(int state, Region region) {
      }
    });
  }

  /**
   * Hands a region event to JavaScript; an exit heard while JavaScript isn't running is kept as
   * the flag that BeaconModule.isExitCalledwhenAppisNotRunning reads later.
   */
  private void relay(WritableMap beacon, String eventId) {
    ReactApplicationContext reactContext = BeaconModule.myReactContext;
    if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
      new PushEvtEmitter(reactContext).notifyDetectedBeacon(beacon, eventId);
    } else if (beacon == null) {
      getSharedPreferences(getString(R.string.vibesPreference), Context.MODE_PRIVATE).edit()
          .putBoolean(getString(R.string.isExitCalled), true).apply();
    }
  }
}
