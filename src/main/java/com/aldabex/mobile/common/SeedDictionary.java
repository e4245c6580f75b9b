/*
 * A list seeded at indices 0-2 for the reserved codes, so decoded entries start at 3.
 */
package com.aldabex.mobile.common;

import java.util.ArrayList;

public final class SeedDictionary extends ArrayList<String> {
    public SeedDictionary() {
        super();
        add("0");
        add("1");
        add("2");
    }
}
