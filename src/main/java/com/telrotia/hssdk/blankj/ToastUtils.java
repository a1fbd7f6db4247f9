/*
 * Shows short toasts through the SDK's application context, placed by a gravity and offsets kept
 * in static fields.
 */
package com.telrotia.hssdk.blankj;

import android.widget.Toast;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Short toasts; a gravity set once applies to every later toast.
 */
public class ToastUtils {
    /**
     * -1 means no gravity has been set, so toasts keep the system placement; any other value
     * applies to every later toast.
     */
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(CharSequence text) {
        Toast toast = Toast.makeText(HSSDK.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
