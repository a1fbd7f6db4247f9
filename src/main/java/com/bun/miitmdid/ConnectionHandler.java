/*
 * Handles the bind result for the identifier service: the binder is wrapped as an MsaIdInterface,
 * stored on the connector, and passed with the callback to an IdFetchTask; a disconnect clears the
 * stored interface.
 */
package com.bun.miitmdid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.bun.lib.MsaIdInterface;

public class ConnectionHandler implements ServiceConnection {
  private final MsaServiceConnector connector;
  private final IdCallback callback;

  public ConnectionHandler(MsaServiceConnector connector, IdCallback callback) {
    this.connector = connector;
    this.callback = callback;
  }

  @Override
  public synchronized void onServiceConnected(ComponentName name, IBinder service) {
    connector.msaIdInterface = MsaIdInterface.Stub.asInterface(service);
    IdFetchTask idFetch = new IdFetchTask(connector.msaIdInterface, callback);
    // The thread pool executor runs the fetch in parallel instead of queuing it behind other
    // AsyncTasks on the serial default executor.
    idFetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    connector.msaIdInterface = null;
  }
}
