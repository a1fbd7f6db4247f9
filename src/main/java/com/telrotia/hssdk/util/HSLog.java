package com.telrotia.hssdk.util;

import android.util.Log;

/**
 * Log of the ad and report events, tag "HSLog".
 */
public class HSLog {
    private static final String TAG = "HSLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
