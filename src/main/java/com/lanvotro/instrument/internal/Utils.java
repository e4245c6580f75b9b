/*
 * Static helpers whose only shared state is logLevel and one sample value drawn when the class
 * loads.
 */
package com.lanvotro.instrument.internal;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small string, number and query helpers. */
public final class Utils {
    public static int logLevel;
    /**
     * Drawn once at class load from Math.random() times 100, then kept for the class's lifetime.
     */
    private static final float samplePercentage = (float) (Math.random() * 100);

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * An empty array gives false; a null array throws NullPointerException.
     */
    public static boolean isAnyEmpty(String[] values) {
        for (String v : values) {
            if (isEmpty(v)) return true;
        }
        return false;
    }

    public static boolean isNumeric(String s) {
        // Accepts an optional minus, digits and an optional fraction: "-3.5" matches, while "+3",
        // "3.", ".5" and "1e3" do not.
        return !isEmpty(s) && s.matches("-?[0-9]+(\\.[0-9]+)?");
    }

    public static String findMatch(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        // The first match anywhere in s is returned, not a whole-string match; null when there is
        // none.
        return m.find() ? m.group() : null;
    }

    public static String colorToString(int color) {
        // Prints all 32 bits as eight uppercase hex digits, alpha first: 0xFF00FF00 gives
        // "#FF00FF00".
        return String.format("#%08X", color);
    }

    public static int round(double v) {
        return (int) Math.round(v);
    }

    public static float normalize(float v) {
        // Converts pixels to dp with the system density: at density 2.0, 30 px gives 15.
        return v / android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static float normalize(double v) {
        return normalize((float) v);
    }

    /** This device's fixed place in 0..100, compared with the configured sample percentage. */
    public static float getSamplePercentage() {
        return samplePercentage;
    }

    /** Compares dotted versions part by part: a above b, or equal when inclusive. */
    public static boolean isVersionAtLeast(String a, String b, boolean inclusive) {
        // "1.10" against "1.9" compares 1 with 1, then 10 with 9, giving true. Missing parts count
        // as 0, so "2" and "2.0" are equal and inclusive decides. Each non-digit becomes 0, so
        // "3a" reads as 30.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("[^0-9]", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("[^0-9]", "0")) : 0;
            if (p != q) return p > q;
        }
        return inclusive;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getDeviceName() {
        String maker = android.os.Build.MANUFACTURER, model = android.os.Build.MODEL;
        // The prefix check is case-sensitive.
        return model.startsWith(maker) ? model : maker + " " + model;
    }

    public static String toQueryString(EventParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Pairs are joined with & and keys and values are percent-encoded; a null value is
            // sent as the text "null".
            if (sb.length() > 0) sb.append('&');
            sb.append(android.net.Uri.encode(e.getKey())).append('=')
                .append(android.net.Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    public static byte[] toByteArray(String s) {
        // A null string gives an empty array, not null.
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
