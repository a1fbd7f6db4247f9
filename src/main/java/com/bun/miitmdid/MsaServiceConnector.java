package com.bun.miitmdid;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.bun.lib.MsaIdInterface;

/**
 * Binds the device id service and reads the ids through its interface once connected.
 */
public class MsaServiceConnector {
  public static final String TAG = "MsaServiceConnector";
  /** Intent action of the id service. */
  public static final String ACTION = "com.bun.msa.action.BIND_ID_SERVICE";
  /** Package of the id service. */
  public static final String PACKAGE = "com.bun.msa.idservice";

  private final Context context;
  /** Set by ConnectionHandler while the service is connected. */
  MsaIdInterface msaIdInterface;

  public MsaServiceConnector(Context context) {
    this.context = context;
  }

  /** Binds the id service; the callback runs once connected. False when there is no such service. */
  public boolean bind(IdCallback callback) {
    Intent intent = new Intent(ACTION);
    intent.setPackage(PACKAGE);
    boolean bound = context.bindService(intent, new ConnectionHandler(this, callback), Context.BIND_AUTO_CREATE);
    LogUtil.d(TAG, "bind: " + bound);
    return bound;
  }

  public boolean getSupportFlag() throws RemoteException {
    return msaIdInterface.isSupported();
  }

  public String getOaid() throws RemoteException {
    return msaIdInterface.getOAID();
  }

  public String getVaid() throws RemoteException {
    return msaIdInterface.getVAID();
  }

  public String getAaid() throws RemoteException {
    return msaIdInterface.getAAID();
  }
}
