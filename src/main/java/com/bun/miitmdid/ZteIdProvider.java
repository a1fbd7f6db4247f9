package com.bun.miitmdid;

import android.content.Context;

/**
 * The caller's entry for the device ids: start() binds the id service, InitCallback stores the
 * ids (or the failure) here and wakes whoever waits on ZteIdProvider.class.
 */
public class ZteIdProvider {
  private static final String TAG = "ZteProvider";

  private final Context context;
  private MsaServiceConnector msaHelper;
  private boolean inited;
  private boolean failed;
  private boolean supported;
  private String oaid = "";
  private String vaid = "";
  private String aaid = "";

  public ZteIdProvider(Context context) {
    this.context = context;
  }

  /**
   * Binds the id service; when no service can be bound the provider completes as failed, inside
   * this call. A waiter therefore waits only while neither isInited() nor isFailed() holds.
   */
  public void start() {
    msaHelper = new MsaServiceConnector(context);
    if (!msaHelper.bind(new InitCallback(this))) {
      synchronized (ZteIdProvider.class) {
        notifyFailed();
        failed = true;
        notifyComplete();
      }
    }
  }

  static boolean isInited(ZteIdProvider provider) {
    return provider.inited;
  }

  static void setInited(ZteIdProvider provider, boolean inited) {
    provider.inited = inited;
  }

  static MsaServiceConnector getMsaHelper(ZteIdProvider provider) {
    return provider.msaHelper;
  }

  static void setSupportFlag(ZteIdProvider provider, boolean supported) {
    provider.supported = supported;
  }

  static void setOaid(ZteIdProvider provider, String oaid) {
    provider.oaid = oaid;
  }

  static void setVaid(ZteIdProvider provider, String vaid) {
    provider.vaid = vaid;
  }

  static void setAaid(ZteIdProvider provider, String aaid) {
    provider.aaid = aaid;
  }

  static void setFailed(ZteIdProvider provider, boolean failed) {
    provider.failed = failed;
  }

  /** Wakes the waiters; the caller holds the lock on ZteIdProvider.class. */
  void notifyComplete() {
    ZteIdProvider.class.notifyAll();
  }

  void notifyFailed() {
    LogUtil.d(TAG, "id service failed");
  }

  public String getOaid() {
    return oaid;
  }

  public String getVaid() {
    return vaid;
  }

  public String getAaid() {
    return aaid;
  }

  public boolean isSupported() {
    return supported;
  }

  public boolean isFailed() {
    return failed;
  }

  public boolean isInited() {
    return inited;
  }
}
