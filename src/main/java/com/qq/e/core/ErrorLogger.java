/*
 * Thin wrappers over android.util.Log for errors, info and debug lines. All use the fixed AdSDK
 * tag unless the caller passes its own tag.
 */
package com.qq.e.core;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "AdSDK";

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(Throwable e) {
        // String.valueOf logs a null message as "null", and the stack trace follows it.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
