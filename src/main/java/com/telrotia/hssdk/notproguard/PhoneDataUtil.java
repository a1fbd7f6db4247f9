/*
 * Posts the device's brand, model, Android release and Android ID to the report endpoint;
 * HSSDK.ReportCallBack only logs the outcome.
 */
package com.telrotia.hssdk.notproguard;

import android.os.Build;

import com.telrotia.hssdk.blankj.DeviceUtils;
import com.telrotia.hssdk.http.HttpUtil;

/**
 * Reports the device's data to the SDK server.
 */
public class PhoneDataUtil {

    public static void mobileData() {
        HttpUtil.url("/mobile/?ct=report&ac=mobileData")
                .add("brand", Build.BRAND)
                .add("model", Build.MODEL)
                .add("os_version", Build.VERSION.RELEASE)
                .add("android_id", DeviceUtils.getAndroidID())
                .post(new HSSDK.ReportCallBack("mobileData"));
    }
}
