package com.telrotia.hssdk.util;

import android.app.Activity;
import android.os.Process;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Ends the game.
 */
public class MyUtil {

    /** Finishes the game's activity and ends the process. */
    public static void exitApplication() {
        Activity activity = HSSDK.getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
