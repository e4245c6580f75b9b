package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

/** The style and element attributes added to the web pages that the session captures. */
public final class CssInjector {
    public static String extraStyle;
    public static List<String> veinAttributes = new ArrayList<>();

    public static void setExtraStyle(String css) {
        extraStyle = css;
    }

    public static void setVeinAttributes(List<String> attributes) {
        veinAttributes = attributes;
    }
}
