package com.telrotia.hssdk.notproguard;

import com.telrotia.hssdk.entity.WXInfoData;

/**
 * Result of a WeChat authorization: the WeChat identity or an error.
 */
public interface WXAuthCallback {
    void onSuccess(WXInfoData data);

    void onError(int code, String msg);
}
