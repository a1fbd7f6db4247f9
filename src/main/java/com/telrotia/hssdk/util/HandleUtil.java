/*
 * Creates one Handler on the main looper on first use and hands that same instance out on every
 * later call.
 */
package com.telrotia.hssdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread Handler.
 */
public class HandleUtil {
    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
