package com.telrotia.hssdk.notproguard;

import android.app.Activity;
import android.content.Context;

import com.telrotia.hssdk.util.LogA;

/**
 * Lifecycle hooks the host forwards to the SDK; keeps the application context and the current
 * activity for HSSDK.
 */
public class HSLifeSycleCallBack {

    public HSLifeSycleCallBack(Context appContext) {
        HSSDK.setApplicationContext(appContext);
    }

    public void onStart(Activity activity) {
        HSSDK.setActivity(activity);
    }

    public void onResume(Activity activity) {
        HSSDK.setActivity(activity);
    }

    public void onPause(Activity activity) {
        LogA.d("onPause " + activity.getClass().getName());
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogA.d("onRequestPermissionsResult requestCode=" + requestCode);
    }
}
