/*
 * Carries setDeviceOwner across a Binder boundary. On the calling side, Proxy writes the interface
 * token and both strings into a Parcel and sends one transaction. On the service side,
 * Stub.onTransact checks the token, reads the strings in the same order, calls the implementation
 * and writes back an exception marker and the result. asInterface returns the local object when
 * caller and service share a process, so no parceling happens then.
 */
package com.samsung.sta.mi.shell;

public interface IShellProxy extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.samsung.sta.mi.shell.IShellProxy
  {
    private static final java.lang.String DESCRIPTOR = "com.samsung.sta.mi.shell.IShellProxy";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.samsung.sta.mi.shell.IShellProxy interface,
     * generating a proxy if needed.
     */
    public static com.samsung.sta.mi.shell.IShellProxy asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface finds the object only in the process that attached it in the Stub
      // constructor; elsewhere a Proxy wraps the remote binder.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.samsung.sta.mi.shell.IShellProxy))) {
        return ((com.samsung.sta.mi.shell.IShellProxy)iin);
      }
      return new com.samsung.sta.mi.shell.IShellProxy.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // Answers the descriptor query that Binder uses to identify the interface.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_setDeviceOwner:
        {
          // Rejects a parcel whose interface token differs from DESCRIPTOR, so both sides must
          // agree on it.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0 = data.readString();
          java.lang.String _arg1 = data.readString();
          boolean _result = this.setDeviceOwner(_arg0, _arg1);
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false; Proxy reads any non-zero
          // value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements com.samsung.sta.mi.shell.IShellProxy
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
      @Override public boolean setDeviceOwner(java.lang.String packageName, java.lang.String ownerName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(ownerName);
          mRemote.transact(Stub.TRANSACTION_setDeviceOwner, _data, _reply, 0);
          // Rethrows an exception the service wrote in place of a result, before the int is read.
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
    static final int TRANSACTION_setDeviceOwner = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  /**
   * Makes the given package the device owner, with ownerName as the owner's name; true on
   * success.
   */
  public boolean setDeviceOwner(java.lang.String packageName, java.lang.String ownerName) throws android.os.RemoteException;
}
