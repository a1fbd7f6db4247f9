/*
 * Joins the build fingerprint, model and product, lower-cased, and calls the device an emulator
 * when any of the four marks appears anywhere in that text.
 */
package com.telrotia.hssdk.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Tells an emulator from a device by its build names.
 */
public class EmulatorUtil {
    private static final String[] MARKS = {"generic", "emulator", "sdk_gphone", "vbox"};

    public static boolean isSimulator(Context context) {
        // A fingerprint that begins with "generic/" contains "generic" and so counts as an
        // emulator.
        String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase(Locale.US);
        for (String mark : MARKS) {
            if (build.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
