package com.telrotia.hssdk.notproguard;

import android.content.Intent;

/**
 * Handed back by HSSDK.login; the game passes its activity results to it.
 */
public interface OnTencentResult {
    void result(int requestCode, int resultCode, Intent data);
}
