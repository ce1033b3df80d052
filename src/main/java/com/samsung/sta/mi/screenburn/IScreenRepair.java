/*
 * Defines a Binder interface with two calls, start and stop, each returning a boolean, plus the
 * Stub and Proxy classes that carry those calls between processes. A caller gets an object from
 * asInterface. Across processes that object is a Proxy: it writes the interface token into a
 * Parcel, sends the transaction code, then reads an exception status and an int result. On the
 * service side, Stub.onTransact checks the token, runs the local method and writes the status and
 * result back. Within one process asInterface hands back the local object, so no Parcel is
 * involved.
 */
package com.samsung.sta.mi.screenburn;

public interface IScreenRepair extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.samsung.sta.mi.screenburn.IScreenRepair
  {
    /**
     * Interface token written at the head of every request and checked by enforceInterface, so
     * both sides must use the same string or the call is refused.
     */
    private static final java.lang.String DESCRIPTOR = "com.samsung.sta.mi.screenburn.IScreenRepair";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // find it when caller and service share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.samsung.sta.mi.screenburn.IScreenRepair interface,
     * generating a proxy if needed.
     */
    public static com.samsung.sta.mi.screenburn.IScreenRepair asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A same-process binder yields the Stub itself here; a remote binder yields null and is
      // wrapped in a Proxy.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.samsung.sta.mi.screenburn.IScreenRepair))) {
        return ((com.samsung.sta.mi.screenburn.IScreenRepair)iin);
      }
      return new com.samsung.sta.mi.screenburn.IScreenRepair.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // Lets a caller ask which interface this binder implements; no token check comes first.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_start:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _result = this.start();
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false, and the Proxy treats any
          // nonzero value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_stop:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _result = this.stop();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
      }
      // Codes other than the ones above go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements com.samsung.sta.mi.screenburn.IScreenRepair
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean start() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes this a blocking two-way call, so the reply is filled in before transact
          // returns.
          mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
          // Rethrows any exception the service wrote in place of the no-exception marker, so the
          // result int is read only after a normal reply.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          // Both pooled parcels are returned even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean stop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, so start is the first user code and stop the
     * second; Proxy and onTransact must agree on them.
     */
    static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public boolean start() throws android.os.RemoteException;
  public boolean stop() throws android.os.RemoteException;
}
