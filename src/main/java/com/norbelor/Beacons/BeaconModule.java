/*
 * Gives React Native JavaScript native beacon methods: posting a high-priority local notification
 * for a detected store, emitting a region-exit event recorded while the app wasn't running,
 * starting monitoring and stopping ranging on the region held by the application class, and
 * walking the user through Bluetooth and location permission prompts. The constructor stores the
 * React context in a static field that every method reads, and registers the module for activity
 * results. In the permission chain, requestAlwaysAuthorization may ask for Bluetooth connect or
 * ask to turn Bluetooth on. The permission callback or onActivityResult then calls
 * delayAndAskPermission, which runs requestPermissions 300 ms later to ask for whichever location
 * and scan permissions are still missing.
 */
package com.norbelor.Beacons;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.childrensplace.tcpmobileapp.R;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.norbelor.MainActivity;
import com.norbelor.MainApplication;
import com.norbelor.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.altbeacon.beacon.BeaconManager;

public class BeaconModule extends ReactContextBaseJavaModule implements ActivityEventListener {

  /**
   * Starting permission list. requestPermissions may replace it depending on the SDK level, and
   * the replacement stays for later calls because the field is never reset.
   */
  List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION);

  /**
   * Request code for the enable-Bluetooth activity; onActivityResult matches it to resume the
   * permission chain.
   */
  private static final int REQUEST_ENABLE_BT = 1;
  private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 0;
  /**
   * Request code passed with the BLUETOOTH_CONNECT request made on Android 12 and later.
   */
  private static final int PERMISSION_REQUEST_BLUETOOTH = 2;
  private static final int PERMISSION_REQUEST_FINE_LOCATION = 3;

  /**
   * Static, so every method and the anonymous callbacks read one context; each constructor call
   * overwrites it.
   */
  @SuppressLint("StaticFieldLeak")
  public static ReactApplicationContext myReactContext;

  public BeaconModule(ReactApplicationContext reactContext) {
    super(reactContext);
    myReactContext = reactContext;
    // Registering as an activity listener is what lets onActivityResult receive the
    // enable-Bluetooth result.
    myReactContext.addActivityEventListener(this);
  }

  @NonNull
  @Override
  public String getName() {
    return "BeaconModule";
  }


  @ReactMethod
    /// Sends a notification to the user when a store beacon region is detected.
  public void triggerLocalNotificationOnStoreDetection(final ReadableMap message) {
    if (message != null) {
      String storeName = Objects.requireNonNull(message.getMap("storeInfo")).getMap("basicInfo").getString("storeName");
      String title = Objects.requireNonNull(message.getString("title"));
      String greetingText = Objects.requireNonNull(message.getString("greetingText"));
      String storeID = Objects.requireNonNull(message.getMap("storeInfo")).getMap("basicInfo").getString("id");


      NotificationManager notificationManager =
        (NotificationManager) myReactContext.getSystemService(Context.NOTIFICATION_SERVICE);

      Notification.Builder builder;
      // Android 8.0 and later need a channel. Creating a channel again with the same id keeps the
      // existing one, so calling this on every notification is harmless.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        NotificationChannel channel =
          new NotificationChannel("Beacon Reference Notifications","Beacon Reference Notifications", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
        builder= new Notification.Builder(myReactContext, channel.getId());
      } else {
        // Before 8.0 there are no channels, so the heads-up importance is set as a priority on the
        // builder.
        builder= new Notification.Builder(myReactContext);
        builder.setPriority(Notification.PRIORITY_HIGH);
      }

      // Tapping the notification opens MainActivity with the store name and id as extras, inside a
      // back stack built by TaskStackBuilder.
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(myReactContext);
      Intent targetIntent = new Intent(myReactContext, MainActivity.class);
      targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      targetIntent.putExtra("storeName", storeName);
      targetIntent.putExtra("storeId", storeID);
      stackBuilder.addNextIntent(targetIntent);
      // Immutable so other apps can't modify the PendingIntent
      PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      builder.setSmallIcon(R.drawable.icon_notification);
      builder.setContentTitle(title + " " + storeName);
      builder.setContentText(greetingText);
      builder.setContentIntent(resultPendingIntent);
      builder.setAutoCancel(true);


      Notification notification = builder.build();
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      // The fixed id 1 makes a newer store notification replace one still on screen instead of
      // stacking.
      notificationManager.notify(1, builder.build());
    }
  }

  @ReactMethod
  public void isExitCalledwhenAppisNotRunning() {
     // Reads the exit flag from the private preferences file named by the resource string.
     SharedPreferences vibesSharedPreferenceInitiation = myReactContext.getSharedPreferences(myReactContext.getString(R.string.vibesPreference), Context.MODE_PRIVATE);
     Boolean result = CommonUtils.getIsExitCalledFromSharedPreference(vibesSharedPreferenceInitiation, myReactContext);
     // The event is emitted only when the flag is true and a JavaScript runtime is active to
     // receive it.
     if (myReactContext.hasActiveCatalystInstance() && result) {
       myReactContext
         .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
         .emit("regionDidExitWhenNotRunning", null);
     }
  }

  @ReactMethod
  // Requests Bluetooth and location permissions
  public void requestAlwaysAuthorization() {
        try {
          // If Bluetooth is already available, the chain goes straight to the location and scan
          // request.
          BeaconManager beaconManager = BeaconManager.getInstanceForApplication(myReactContext);
          if (beaconManager.checkAvailability()) {
            requestPermissions();
          } else {
            // Bluetooth is not available here. On Android 12 and later, a missing connect
            // permission is requested first. On Android 10 and 11 the adapter is switched on
            // directly. On older versions nothing is asked.
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(myReactContext.getCurrentActivity()), Manifest.permission.BLUETOOTH_CONNECT)
              != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(myReactContext.getCurrentActivity(), Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_DENIED) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                  getPermissionAwareActivity().requestPermissions(new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT
                  }, PERMISSION_REQUEST_BLUETOOTH, new PermissionListener() {
                    @Override
                    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                      // On grant, an adapter that is off triggers the enable prompt, and
                      // onActivityResult continues the chain; an adapter that is already on
                      // continues after the delay. On denial, location is still requested.
                      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(myReactContext.getCurrentActivity()), Manifest.permission.BLUETOOTH_CONNECT)
                          == PackageManager.PERMISSION_GRANTED && bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent =
                              new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                              getCurrentActivity().startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                              delayAndAskPermission();
                            }
                          } else {
                            requestPermissions();
                          }
                          // Returning true removes the listener, so later location results don't reach it.
                          return true;
                        }
                      });
                    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      // Android 10 and 11 allow turning the adapter on without a prompt, so the
                      // chain continues straight to the delayed location request.
                      BluetoothAdapter.getDefaultAdapter().enable();
                      delayAndAskPermission();
                    }
                  } else {
                    // Connect already granted: ask to turn Bluetooth on; onActivityResult continues.
                    getCurrentActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                  }
                }
        } catch (Exception e) {
          // Any exception is printed and ends the chain. This includes a NullPointerException when
          // there is no current activity and the IllegalStateException from
          // getPermissionAwareActivity.
          e.printStackTrace();
        }
}

private void delayAndAskPermission() {
  // A Handler created without arguments posts to the calling thread's looper; requestPermissions
  // runs there 300 ms later.
  Handler handler = new Handler();
  handler.postDelayed(new Runnable() {
    public void run() {
      requestPermissions();
    }
  }, 300);
}

  @ReactMethod
  public void startMonitoringForRegion() {
    // Monitoring uses the same WILD_CARD_REGION that stopRangingBeaconsInRegion stops ranging on.
    BeaconManager.getInstanceForApplication(myReactContext).startMonitoring(MainApplication.WILD_CARD_REGION);
  }

  @ReactMethod
  public void stopRangingBeaconsInRegion() {
    BeaconManager.getInstanceForApplication(myReactContext).stopRangingBeacons(MainApplication.WILD_CARD_REGION);
    // Drops every range notifier as well, so notifiers must be added again before ranging resumes.
    BeaconManager.getInstanceForApplication(myReactContext).removeAllRangeNotifiers();
  }

  /**
   * Requests the whole list when at least one entry is missing, not only the missing ones.
   * Example: on Android 12 with fine location granted but scan missing, both are requested under
   * code 3.
   */
  private void requestPermissions (){
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
    }
    //android 11
    else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
       // On Android 11 the list is reset only when fine location is missing; otherwise it keeps
       // its previous value.
       if(ContextCompat.checkSelfPermission(myReactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
         permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION);
       }
    }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    boolean allGranted = true;
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(myReactContext, permission) != PackageManager.PERMISSION_GRANTED) {
        allGranted = false;
      }
    }

    if (!allGranted) {
      Objects.requireNonNull(myReactContext.getCurrentActivity()).requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST_FINE_LOCATION);
    }
  }
  /**
   * Bluetooth connect is requested through this activity's listener-based requestPermissions. With
   * no current activity, or one that does not implement PermissionAwareActivity, it throws
   * IllegalStateException, which requestAlwaysAuthorization catches.
   */
  private PermissionAwareActivity getPermissionAwareActivity() {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      throw new IllegalStateException("Tried to use permissions API while not attached to an " + "Activity.");
    } else if (!(activity instanceof PermissionAwareActivity)) {
      throw new IllegalStateException("Tried to use permissions API but the host Activity doesn't" + " implement PermissionAwareActivity.");
    }
    return (PermissionAwareActivity) activity;
  }

  @Override
  public void onNewIntent(Intent intent) {
  }
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Whether the user accepted or declined turning Bluetooth on, the chain resumes with the
    // delayed location request.
    if (requestCode == REQUEST_ENABLE_BT) {
      delayAndAskPermission();
    }
  }
}
