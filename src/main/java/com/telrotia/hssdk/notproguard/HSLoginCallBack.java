package com.telrotia.hssdk.notproguard;

/**
 * Receives the login info after a successful SDK login.
 */
public interface HSLoginCallBack {
    void onSuccess(HSLoginInfo info);
}
