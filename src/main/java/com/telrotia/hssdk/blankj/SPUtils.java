/*
 * Wraps the private preferences file "hssdk" of the SDK's application context: getters fall back
 * to false or "", and writes go through apply(), which updates memory at once and saves to disk in
 * the background.
 */
package com.telrotia.hssdk.blankj;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * The SDK's SharedPreferences file "hssdk".
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        // Each call builds a new wrapper, but the platform hands back the same preferences object
        // for one name, so all instances see the same values.
        return new SPUtils(HSSDK.getApplicationContext().getSharedPreferences("hssdk", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
