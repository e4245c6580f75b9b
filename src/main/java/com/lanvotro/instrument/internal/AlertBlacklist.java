package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

/** Alert texts that the session does not report. */
public final class AlertBlacklist {
    public static List<String> blacklist = new ArrayList<>();

    public static void setBlacklist(List<String> list) {
        blacklist = list;
    }
}
