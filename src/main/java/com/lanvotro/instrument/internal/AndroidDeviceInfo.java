/*
 * Answers DeviceInfo from the platform's Build fields and the default Locale and TimeZone, read
 * again on each call. The platform and OS names are fixed strings.
 */
package com.lanvotro.instrument.internal;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/** This device, as the SDK describes it in its request headers. */
final class AndroidDeviceInfo implements DeviceInfo {
    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getOsName() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getLocale() {
        // Locale.toString joins language and country with an underscore, such as en_US.
        return Locale.getDefault().toString();
    }

    @Override
    public String getTimezone() {
        // Gives the zone's ID, such as Europe/Paris, rather than an offset.
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getVersion() {
        // Returns the same release string as getOsVersion, such as 14.
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getVersionFallback() {
        // The API level as a decimal string, such as 34.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getDeviceId() {
        return Build.ID;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public JSONArray getFeatures() {
        // Each call returns a new empty array, so a caller can fill it without touching other
        // results.
        return new JSONArray();
    }
}
