// Stand-in for the Gism ad SDK's GismSDK (the ad SDK itself can't be had here).
package com.gism.sdk;

import android.util.Log;

/**
 * The ad SDK's reporting entry: each event is recorded in the log.
 */
public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void onEvent(GismEvent event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }
}
