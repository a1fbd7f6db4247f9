package com.telrotia.hssdk.blankj;

import android.util.Log;

/**
 * Logs a value under the tag "hssdk".
 */
public class LogUtils {
    private static final String TAG = "hssdk";

    public static void d(Object content) {
        Log.d(TAG, String.valueOf(content));
    }

    public static void e(Object content) {
        Log.e(TAG, String.valueOf(content));
    }
}
