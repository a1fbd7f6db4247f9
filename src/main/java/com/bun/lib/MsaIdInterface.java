/*
 * Defines the binder contract for reading three id strings and a support flag, with a Stub that
 * serves it and a Proxy that calls it from another process. A client passes the service's IBinder
 * to Stub.asInterface, which returns the in-process implementation or a Proxy. Each Proxy call
 * writes the interface token, transacts one code and reads the reply; Stub.onTransact checks the
 * token, writes "no exception" and then the value. Codes and reply layout must match on both
 * sides: a string for each id, an int for the flag.
 */
package com.bun.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device id service, written out by hand in the form AIDL generates:
 * the ids (oaid, vaid, aaid) and whether the device supports them.
 */
public interface MsaIdInterface extends IInterface {

  String getOAID() throws RemoteException;

  String getVAID() throws RemoteException;

  String getAAID() throws RemoteException;

  boolean isSupported() throws RemoteException;

  /** Service side: a Binder that answers the calls below. */
  abstract class Stub extends Binder implements MsaIdInterface {
    /**
     * Serves as the interface token on every call and as the key for queryLocalInterface; a peer
     * using another string fails enforceInterface with a SecurityException.
     */
    public static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";

    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION, so reordering them changes which method
     * a remote peer's code reaches.
     */
    static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getVAID = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getAAID = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 3;

    public Stub() {
      // Registering under DESCRIPTOR lets queryLocalInterface return this object in the same
      // process, so asInterface skips the Proxy there.
      attachInterface(this, DESCRIPTOR);
    }

    /** The local Stub when the service lives in this process, else a Proxy over the binder. */
    public static MsaIdInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      // For a binder from another process queryLocalInterface yields null, so this test fails and
      // a Proxy is built.
      if (local instanceof MsaIdInterface) {
        return (MsaIdInterface) local;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers a descriptor query without a token check, as the platform expects.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_getOAID:
          data.enforceInterface(DESCRIPTOR);
          // Written before the value because the Proxy calls readException before reading it; the
          // two orders must stay identical.
          reply.writeNoException();
          reply.writeString(getOAID());
          return true;
        case TRANSACTION_getVAID:
          data.enforceInterface(DESCRIPTOR);
          reply.writeNoException();
          reply.writeString(getVAID());
          return true;
        case TRANSACTION_getAAID:
          data.enforceInterface(DESCRIPTOR);
          reply.writeNoException();
          reply.writeString(getAAID());
          return true;
        case TRANSACTION_isSupported:
          data.enforceInterface(DESCRIPTOR);
          reply.writeNoException();
          // The flag travels as 1 or 0; the Proxy reads any nonzero int as true.
          reply.writeInt(isSupported() ? 1 : 0);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    /** Client side of a service in another process: each call is one transact. */
    private static class Proxy implements MsaIdInterface {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public String getOAID() throws RemoteException {
        return callString(TRANSACTION_getOAID);
      }

      @Override
      public String getVAID() throws RemoteException {
        return callString(TRANSACTION_getVAID);
      }

      @Override
      public String getAAID() throws RemoteException {
        return callString(TRANSACTION_getAAID);
      }

      /**
       * Parcels come from the platform pool and are recycled in finally, even when transact or
       * readException throws.
       */
      @Override
      public boolean isSupported() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_isSupported, data, reply, 0);
          // Rethrows an exception the service wrote into the reply; otherwise the int that follows
          // is the flag.
          reply.readException();
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Shared by the three string getters; flags 0 makes the transact block until the reply
       * arrives.
       */
      private String callString(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(code, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
