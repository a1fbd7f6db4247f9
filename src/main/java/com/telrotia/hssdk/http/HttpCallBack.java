package com.telrotia.hssdk.http;

import com.telrotia.hssdk.util.CommonUtils;

/**
 * Result of an HttpUtil request, called on the main thread.
 */
public abstract class HttpCallBack {

    /** The server answered with code 200; data is the reply's data as text. */
    public abstract void onSuccess(String data, String msg);

    /** Any other code, or "-1" for a network or parse error. Shows the message by default. */
    public void onFailed(String code, String msg, String data) {
        CommonUtils.showToast(msg);
    }
}
