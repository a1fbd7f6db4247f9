package com.telrotia.hssdk.blankj;

import android.util.Log;

/**
 * Logs any values, joined by spaces, under the tag "hssdk".
 */
public class LogUtils {
    private static final String TAG = "hssdk";

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
