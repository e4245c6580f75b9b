/*
 * Describes the device, OS, locale and app version. Its defaults derive a model name with spaces
 * removed, and a version string that begins with a digit or else comes from the fallback.
 */
package com.lanvotro.instrument.internal;

import org.json.JSONArray;

public interface DeviceInfo {
    String getPlatform();

    String getBrand();

    String getManufacturer();

    String getOsName();

    String getOsVersion();

    String getLocale();

    String getTimezone();

    String getVersion();

    String getVersionFallback();

    String getDeviceId();

    String getModel();

    JSONArray getFeatures();

    default String getCompactModel() {
        return getModel().replace(" ", "");
    }

    default String getSafeVersion() {
        String version = null;
        try {
            version = getVersion();
            // When the version starts with a non-digit, it is replaced by Utils.findMatch applied
            // with the pattern [0-9.]+.
            if (!Utils.isEmpty(version) && !Utils.isNumeric(String.valueOf(version.charAt(0)))) {
                version = Utils.findMatch(version, "[0-9.]+");
            }
        } catch (Throwable t) {
            version = null;
        }
        // An empty result, a result starting with ".", or any Throwable thrown above (which sets
        // version to null) all fall back to getVersionFallback.
        return Utils.isEmpty(version) || version.startsWith(".") ? getVersionFallback() : version;
    }
}
