/*
 * Stand-in for the iovation FraudForce SDK, which no public registry serves: only the members the
 * app calls. The blackbox is built from the device the app runs on (build, screen, locale, time
 * zone, package), collected afresh by refresh().
 */
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

public class FraudForceManager {

  private static final FraudForceManager INSTANCE = new FraudForceManager();

  private String deviceData;

  public static FraudForceManager getInstance() {
    return INSTANCE;
  }

  /** Collects the device's attributes now. */
  public synchronized void refresh(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    deviceData = String.join(";",
        "mfr=" + Build.MANUFACTURER,
        "model=" + Build.MODEL,
        "os=" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT,
        "screen=" + metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi,
        "locale=" + Locale.getDefault().toLanguageTag(),
        "tz=" + TimeZone.getDefault().getID(),
        "app=" + context.getPackageName(),
        "time=" + System.currentTimeMillis());
  }

  /** The collected attributes, encoded as one opaque string. */
  public synchronized String getBlackbox(Context context) {
    if (deviceData == null) {
      refresh(context);
    }
    return "0400" + Base64.encodeToString(deviceData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }
}
