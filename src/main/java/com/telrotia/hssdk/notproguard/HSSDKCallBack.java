package com.telrotia.hssdk.notproguard;

/**
 * Callback the game registers with HSSDK.setCallBack for the exit and logout buttons.
 */
public interface HSSDKCallBack {
    void onExistBtnClick();

    void onLogOutBtnClick();
}
