/*
 * Thin wrappers over android.util.Log that write each message under one fixed tag, at debug, error
 * or info level.
 */
package com.telrotia.hssdk.util;

import android.util.Log;

/**
 * The SDK's general log, tag "LogA".
 */
public class LogA {
    private static final String TAG = "LogA";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
