/*
 * Thin wrappers over android.util.Log. Info, verbose and debug messages pass through the
 * LOG_ENABLE switch, while warning and error messages are always logged.
 */
package com.zalvolio.children.util;

import android.util.Log;

public class LoggerUtil {
    /**
     * Public and mutable, so setting it false at runtime silences i, v and d from then on.
     */
    public static boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }

    }

    /**
     * Warnings and errors ignore LOG_ENABLE.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
