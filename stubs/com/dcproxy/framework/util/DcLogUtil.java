// Stand-in for the host framework's DcLogUtil (the framework's logger).
package com.dcproxy.framework.util;

import android.util.Log;

/**
 * The host's logger, writing to android.util.Log.
 */
public class DcLogUtil {

    private static final String TAG = "DcProxy";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
