// Stand-in for the Kwai ad SDK's TurboAgent (the ad SDK itself can't be had here).
package com.kwai.monitor.log;

import android.util.Log;

/**
 * The ad SDK's reporting entry: each pay event is recorded in the log.
 */
public class TurboAgent {

    public static void onPay(double amount) {
        Log.d("TurboAgent", "onPay " + amount);
    }
}
