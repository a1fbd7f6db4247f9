package com.telrotia.hssdk.notproguard;

import android.os.Build;

import com.telrotia.hssdk.blankj.DeviceUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.LogA;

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
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        LogA.d("mobileData reported");
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        LogA.e("mobileData failed " + code + " " + msg);
                    }
                });
    }
}
