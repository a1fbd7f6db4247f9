package com.bun.miitmdid;

import com.bun.lib.MsaIdInterface;

/**
 * Called once the id service is connected, with its interface.
 */
public interface IdCallback {
  void onInit(MsaIdInterface msaIdInterface);
}
