/*
 * Static logging front end over android.util.Log. Messages are written only while mEnableDevLogs
 * is true (it starts false), and errors also need mLogLevel to be at least 1. Tags get an Ftr-
 * prefix. The four-argument e can also hand a throwable to a process-wide ErrorHandler,
 * independent of the logging switches.
 */
package com.aldabex.mobile.common;

import android.util.Log;

public abstract class SDKLogger {
    private static int mLogLevel = 5;

    private static boolean mEnableDevLogs = false;
    private static ErrorHandler errorHandler;

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        if (mEnableDevLogs && mLogLevel >= 1) {
            tag = prefixTag(tag);
            if (t != null) {
                Log.e(tag, message, t);
            } else {
                Log.e(tag, message);
            }
        }

    }

    public static void e(String tag, String message, Throwable t, boolean shouldSendEvent) {
        if (mEnableDevLogs && mLogLevel >= 1) {
            e(tag, message, t);
        }

        // Forwarding needs a non-null throwable, a registered handler and shouldSendEvent. The log
        // gates above do not affect it.
        if (t != null && errorHandler != null && shouldSendEvent) {
            errorHandler.handleError(t);
        }
    }

    public static void dev(String tag, String message) {
        if (mEnableDevLogs) {
            Log.i(prefixTag(tag), message);
        }
    }

    /**
     * A 25-character tag keeps its first 19 characters, giving 23 with the prefix. A null tag
     * throws.
     */
    private static String prefixTag(String tag) {
        // Keep the prefixed tag within 23 characters
        if (tag.length() > 19) {
            tag = "Ftr-" + tag.substring(0, 19);
        } else {
            tag = "Ftr-" + tag;
        }
        return tag;
    }

    /**
     * A null handler turns off forwarding from the four-argument e.
     */
    public static void setGlobalErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public interface ErrorHandler {
        void handleError(Throwable t);
    }
}
