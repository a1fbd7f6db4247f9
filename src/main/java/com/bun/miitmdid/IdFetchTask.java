package com.bun.miitmdid;

import android.os.AsyncTask;

import com.bun.lib.MsaIdInterface;

/**
 * Hands the connected id service to the callback on a background thread, since reading the ids
 * is a binder call.
 */
public class IdFetchTask extends AsyncTask<Void, Void, Void> {
  private final MsaIdInterface msaIdInterface;
  private final IdCallback callback;

  public IdFetchTask(MsaIdInterface msaIdInterface, IdCallback callback) {
    this.msaIdInterface = msaIdInterface;
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(Void... params) {
    callback.onInit(msaIdInterface);
    return null;
  }
}
