/*
 * Fills a ZteIdProvider once from its MSA helper: it copies the support flag and three
 * identifiers, storing null identifiers as empty strings, then marks the provider inited and
 * signals completion; any exception marks it failed instead.
 */
package com.bun.miitmdid;

import com.bun.lib.MsaIdInterface;

public class InitCallback implements IdCallback {
  private final ZteIdProvider provider;

  public InitCallback(ZteIdProvider provider) {
    this.provider = provider;
  }

  @Override
  public void onInit(MsaIdInterface msaIdInterface) {
    // Returning early when already inited keeps a repeated callback from overwriting stored ids or
    // signalling completion twice.
    if (ZteIdProvider.isInited(provider)) {
      return;
    }
    try {
      ZteIdProvider.setSupportFlag(provider, ZteIdProvider.getMsaHelper(provider).getSupportFlag());
      String oaid = ZteIdProvider.getMsaHelper(provider).getOaid();
      String vaid = ZteIdProvider.getMsaHelper(provider).getVaid();
      String aaid = ZteIdProvider.getMsaHelper(provider).getAaid();
      if (oaid == null) oaid = "";
      ZteIdProvider.setOaid(provider, oaid);
      if (vaid == null) vaid = "";
      ZteIdProvider.setVaid(provider, vaid);
      if (aaid == null) aaid = "";
      ZteIdProvider.setAaid(provider, aaid);
      // The inited flag is set before notifyComplete within one class-wide lock.
      synchronized (ZteIdProvider.class) {
        ZteIdProvider.setInited(provider, true);
        provider.notifyComplete();
      }
    } catch (Exception e) {
      // The failure path still calls notifyComplete, so completion is signalled on success and on
      // error.
      synchronized (ZteIdProvider.class) {
        LogUtil.d("ZteProvider", "doStart: Exception: " + e.getMessage());
        provider.notifyFailed();
        ZteIdProvider.setFailed(provider, true);
        provider.notifyComplete();
      }
    }
  }
}
