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
            if (!Utils2.isEmpty(version) && !Utils2.isNumeric(String.valueOf(version.charAt(0)))) {
                version = Utils2.findMatch(version, "[0-9.]+");
            }
        } catch (Throwable t) {
            version = null;
        }
        return Utils2.isEmpty(version) || version.startsWith(".") ? getVersionFallback() : version;
    }
}
