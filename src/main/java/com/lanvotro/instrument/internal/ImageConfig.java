/*
 * Keeps image settings in static fields shared by all callers, plus a config object on the
 * instance.
 */
package com.lanvotro.instrument.internal;

import org.json.JSONObject;

/** How the session captures images: size limit, sampling, cellular upload and the "img" section. */
public final class ImageConfig {
    private static final ImageConfig INSTANCE = new ImageConfig();
    public static int pngSizeLimitKb = 100;
    public static int samplingPercent = 100;
    public static boolean uploadOnCellular = true;
    /**
     * Stays null until configure stores the object it is given.
     */
    public JSONObject config;

    public static ImageConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance, so a change made through one is seen through the
     * other.
     */
    public static ImageConfig defaults() {
        return INSTANCE;
    }

    public static void setPngSizeLimitKb(int kb) {
        pngSizeLimitKb = kb;
    }

    public static void setSamplingPercent(int percent) {
        samplingPercent = percent;
    }

    public static void setUploadOnCellular(boolean upload) {
        uploadOnCellular = upload;
    }

    public void configure(JSONObject img) {
        config = img;
    }
}
