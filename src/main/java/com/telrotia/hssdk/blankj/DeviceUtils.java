package com.telrotia.hssdk.blankj;

import android.provider.Settings;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Device identifiers.
 */
public class DeviceUtils {

    /** Settings.Secure.ANDROID_ID, or "" when the device has none. */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(HSSDK.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
