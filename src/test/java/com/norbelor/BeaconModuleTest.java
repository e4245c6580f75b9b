/*
 * Robolectric tests of the beacon bridge module, taken from the running MainApplication's package
 * list and bound to a JsHost that records every event sent to JavaScript in js.events as "name" or
 * "name payload". The tests call the module directly or fire AltBeacon monitor callbacks by hand,
 * then check notifications, started activities, permission requests and the recorded events. The
 * app's BeaconManager holds the notifiers the module registers, so tearDown clears them after each
 * test.
 */
package com.norbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.norbelor.Beacons.BeaconModule;

import java.util.Arrays;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BeaconModuleTest {

  private MainApplication app;
  private JsHost js;
  private BeaconModule module;

  @Before
  public void setUp() {
    app = (MainApplication) RuntimeEnvironment.getApplication();
    js = JsHost.forApp();
    // The cast holds only while the third package in getPackages() lists BeaconModule first among
    // its native modules; reordering either list makes this a ClassCastException.
    module = (BeaconModule) app.getPackages().get(2).createNativeModules(js).get(0);
  }

  @After
  public void tearDown() {
    // Clearing the notifiers stops ones registered during an earlier test from also receiving the
    // callbacks fired by hand in a later one, which would add events to the exact lists asserted
    // below.
    BeaconManager.getInstanceForApplication(app).removeAllMonitorNotifiers();
  }

  @Test
  public void storeNotificationOpensMainActivityWithTheStore() {
    JavaOnlyMap message = JavaOnlyMap.of("title", "Welcome to", "greetingText", "Hello",
        "storeInfo", JavaOnlyMap.of("basicInfo", JavaOnlyMap.of("storeName", "Mall", "id", "42")));
    module.triggerLocalNotificationOnStoreDetection(message);

    // The notification is looked up by id 1, so store notifications must be posted under that id;
    // the title joins the message title and the store name with a space: "Welcome to" and "Mall"
    // give "Welcome to Mall".
    Notification notification = shadowOf((NotificationManager)
        app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    assertEquals("Welcome to Mall", shadowOf(notification).getContentTitle());
    // The content intent's first saved intent is what a tap starts; its store name and id come
    // from storeInfo.basicInfo in the message.
    Intent opened = shadowOf(notification.contentIntent).getSavedIntents()[0];
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("Mall", opened.getStringExtra("storeName"));
    assertEquals("42", opened.getStringExtra("storeId"));
  }

  @Test
  public void regionExitWhileJavaScriptIsAwayIsReportedLater() {
    module.isExitCalledwhenAppisNotRunning();
    assertTrue(js.events.isEmpty());

    // With active false, JsHost reports no active Catalyst instance, so the exit fired below must
    // be held rather than sent; the one-item list checked afterwards proves nothing was emitted
    // here.
    js.active = false;
    for (MonitorNotifier notifier : BeaconManager.getInstanceForApplication(app).getMonitoringNotifiers()) {
      notifier.didExitRegion(MainApplication.WILD_CARD_REGION);
    }
    js.active = true;
    module.isExitCalledwhenAppisNotRunning();
    assertEquals(Arrays.asList("regionDidExitWhenNotRunning"), js.events);
  }

  @Test
  public void regionEventsBringTheAppForwardAndReachJavaScript() {
    // The exact two-event list below also shows only one monitor notifier is registered, since a
    // second would repeat each event; entering sends the region as a map, printed as
    // {region=wildCardRegion}, while exiting sends the name alone.
    for (MonitorNotifier notifier : BeaconManager.getInstanceForApplication(app).getMonitoringNotifiers()) {
      notifier.didEnterRegion(MainApplication.WILD_CARD_REGION);
      notifier.didExitRegion(MainApplication.WILD_CARD_REGION);
    }
    assertEquals(Arrays.asList("regionDidEnter {region=wildCardRegion}", "regionDidExit"), js.events);
    assertEquals(MainActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void monitoringStartsAndRangingStopsOnTheWildCardRegion() {
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    BeaconManager manager = BeaconManager.getInstanceForApplication(app);
    module.startMonitoringForRegion();
    // Robolectric runs work posted to the main thread only when its looper is idled, so the
    // monitored region is checked after this.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(manager.getMonitoredRegions().contains(MainApplication.WILD_CARD_REGION));
    // A range notifier is added first so that the empty list after stopRangingBeaconsInRegion
    // shows the module removed it, not that none existed.
    manager.addRangeNotifier((beacons, region) -> { });
    module.stopRangingBeaconsInRegion();
    assertTrue(manager.getRangingNotifiers().isEmpty());
  }

  @Test
  public void permissionFlowGoesThroughBluetoothThenLocation() {
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowActivity shadow = shadowOf(activity);

    module.requestAlwaysAuthorization();
    ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
    assertEquals(2, asked.requestCode);
    assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked.requestedPermissions[0]);

    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    Intent result = new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED});
    // This hidden Activity method is the path the platform uses to deliver permission results, so
    // the activity's own result handling runs as on a device.
    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
        ClassParameter.from(int.class, 2), ClassParameter.from(Intent.class, result));
    // With connect permission granted but the adapter still off, the next step is the prompt to
    // enable Bluetooth.
    ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());

    shadow.receiveResult(enable.intent, Activity.RESULT_OK, null);
    // Advancing the main looper's clock 300 ms runs work the result handling posted, delayed steps
    // included, before the location request is checked.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    asked = shadow.getLastRequestedPermission();
    assertEquals(3, asked.requestCode);
    assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN),
        Arrays.asList(asked.requestedPermissions));

    // Location denied: nothing asks again. Asked later, Bluetooth still off: the enable prompt first.
    result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
            new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
        ClassParameter.from(int.class, 3), ClassParameter.from(Intent.class, result));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    assertSame(asked, shadow.getLastRequestedPermission());
    module.requestAlwaysAuthorization();
    enable = shadow.getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
  }
}
