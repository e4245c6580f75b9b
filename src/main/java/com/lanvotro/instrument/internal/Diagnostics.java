package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

/** Keeps the diagnostic codes the SDK reports, with their message and extra value. */
public final class Diagnostics {
    public static final List<Object[]> reported = new ArrayList<>();

    public static synchronized void report(int code, String message, Object extra) {
        reported.add(new Object[] {code, message, extra});
    }
}
