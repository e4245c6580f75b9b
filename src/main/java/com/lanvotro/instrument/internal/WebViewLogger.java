/*
 * Each method builds one event text, sometimes from its arguments, then prefixes the fixed tag and
 * sends the line to Logger.log. The methods share no state besides the tag and can be called in
 * any order.
 */
package com.lanvotro.instrument.internal;

/**
 * Writes web view events to Logger, each line in the form "wv <tag> <event>".
 */
final public class WebViewLogger {
    private final String tag;

    public WebViewLogger(String tag) {
        this.tag = tag;
    }

    public void logStart() {
        String str = "v4_start";
        // Formatted in two steps: event text first, then the shared wv and tag prefix.
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logFrame(String baseUrl) {
        String str = String.format("frame %s", baseUrl);
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logSync(String str, String str2, String str3) {
        // The three values are space-separated after sync_data, and String.format writes a null as
        // "null".
        str = String.format("sync_data %s %s %s", str, str2, str3);
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logDetected(boolean detected) {
        // %b writes true or false.
        String str = String.format("detected %b", detected);
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logPmInject() {
        String str = "v4_pm_inject";
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logV2Sync(boolean hasV2User) {
        String str = String.format("v2_sync %b", hasV2User);
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logTagInject() {
        String str = "tag_inject";
        str = String.format("wv %s %s", tag, str);
        Logger.log(str);
    }

    public void logV4Pm(boolean hasV4User) {
        String str = String.format("v4_pm %b", hasV4User);

        str = String.format("wv %s %s", tag, str);

        Logger.log(str);
    }
}
