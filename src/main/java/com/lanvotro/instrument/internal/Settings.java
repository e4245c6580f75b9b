/*
 * Mutable static switches and query parameter names shared across the SDK; all start false or null
 * except viewTagKey and maskingMonitor, and UploadQueue.configure sets offlineMode from the
 * offline section.
 */
package com.lanvotro.instrument.internal;

/** The SDK's process-wide switches, set from the remote configuration. */
public final class Settings {
    public static boolean offlineMode;
    public static int viewTagKey = 0x7f0a0001;
    public static boolean maskingMonitor = true;
    public static boolean showMatchedConditions;
    public static boolean printXmlId;
    public static boolean captureContentDescription;
    public static boolean captureTestId;
    public static boolean captureRnProps;
    public static boolean blockNumericId;
    public static boolean reactNativeApp;
    public static boolean smartPageDetection;
    public static boolean devBuild;
    public static String queryParamForSessionId;
    public static String queryParamForUserId;
}
