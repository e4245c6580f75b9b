/*
 * Holds six strings that are fixed at construction and read through getters. Nothing is checked,
 * so any of them may be null.
 */
package com.lanvotro.instrument.internal;

/** The SDK's and the app's versions and names that the remote configuration's conditions test. */
public final class AppInfo {
    private final String sdkVersionCode;
    private final String sdkVersionName;
    private final String appVersionName;
    private final String flutterVersion;
    private final String packageName;
    private final String domain;

    /**
     * All six parameters are Strings, so swapped arguments still compile and are stored in the
     * wrong fields.
     */
    public AppInfo(String sdkVersionCode, String sdkVersionName, String appVersionName,
                   String flutterVersion, String packageName, String domain) {
        this.sdkVersionCode = sdkVersionCode;
        this.sdkVersionName = sdkVersionName;
        this.appVersionName = appVersionName;
        this.flutterVersion = flutterVersion;
        this.packageName = packageName;
        this.domain = domain;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getFlutterVersion() {
        return flutterVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The domain is returned exactly as it was passed in, with no normalising.
     */
    public String getDomain() {
        return domain;
    }
}
