/*
 * Keeps at most one non-cancelable progress dialog over the SDK's current activity, in a static
 * field.
 */
package com.telrotia.hssdk.view.custom;

import android.app.ProgressDialog;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Waiting indicator: one ProgressDialog over the current activity.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showLoading() {
        // Closing any earlier dialog first keeps spinners from stacking, and the field always
        // holds the newest one.
        dismissLoading();
        dialog = new ProgressDialog(HSSDK.getActivity());
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissLoading() {
        // A second call, or a call with nothing shown, does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
