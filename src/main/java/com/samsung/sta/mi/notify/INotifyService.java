/*
 * Defines a Binder service interface with two blocking calls, register and unregister, each taking
 * a package name and an INotifyCallback and answering a boolean. Proxy writes the token, the name
 * and the callback's binder, then waits for a reply. Stub.onTransact reads these back, turns the
 * binder into an INotifyCallback, calls the implementation and writes a no-exception marker
 * followed by the result as an int. Both sides rely on the same argument order and reply layout.
 */
package com.samsung.sta.mi.notify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface INotifyService extends IInterface
{
  public abstract boolean register(String packageName, INotifyCallback callback)
    throws RemoteException;

  public abstract boolean unregister(String packageName, INotifyCallback callback)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements INotifyService
  {
    private static final String DESCRIPTOR = "com.samsung.sta.mi.notify.INotifyService";
    static final int TRANSACTION_register = 1;
    static final int TRANSACTION_unregister = 2;

    public Stub()
    {
      attachInterface(this, "com.samsung.sta.mi.notify.INotifyService");
    }

    /**
     * Same selection as for the callback: null for a null binder, the local object when it
     * implements this interface, and otherwise a Proxy.
     */
    public static INotifyService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface local = binder.queryLocalInterface("com.samsung.sta.mi.notify.INotifyService");
      if ((local != null) && ((local instanceof INotifyService)))
        return (INotifyService)local;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * The reply layout for both codes is a no-exception marker followed by the result as 1 or 0.
     * Proxy reads the reply in exactly that order.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.samsung.sta.mi.notify.INotifyService");
        return true;
      case TRANSACTION_register:
        data.enforceInterface("com.samsung.sta.mi.notify.INotifyService");
        // The callback binder is wrapped back into an INotifyCallback, so a null binder gives a
        // null callback and a remote binder gives a Proxy the service can call later.
        boolean result = register(data.readString(), INotifyCallback.Stub.asInterface(data.readStrongBinder()));
        // Must come before the result because Proxy calls readException before readInt; reordering
        // would make Proxy misread the reply.
        reply.writeNoException();
        int k = 0;
        if (result)
          k = 1;
        reply.writeInt(k);
        return true;
      // The unregister case leaves the switch and is handled by the code after it.
      case TRANSACTION_unregister:
      }
      data.enforceInterface("com.samsung.sta.mi.notify.INotifyService");
      boolean result = unregister(data.readString(), INotifyCallback.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      int i = 0;
      if (result)
        i = 1;
      reply.writeInt(i);
      return true;
    }

    /**
     * Caller-side implementation; each call obtains two parcels, one for the arguments and one for
     * the reply.
     */
    private static class Proxy
      implements INotifyService
    {
      private IBinder mRemote;

      Proxy(IBinder binder)
      {
        this.mRemote = binder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.samsung.sta.mi.notify.INotifyService";
      }

      public boolean register(String packageName, INotifyCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyService");
          data.writeString(packageName);
          // A null callback is sent as a null binder rather than failing here.
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          // Flags 0 make this a blocking two-way call that fills reply.
          this.mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
          // Rethrows an exception recorded by the service side in the reply; only after that is
          // the result int read, with nonzero meaning true.
          reply.readException();
          boolean result = false;
          int i = reply.readInt();
          if (i != 0)
            result = true;
          return result;
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public boolean unregister(String packageName, INotifyCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyService");
          data.writeString(packageName);
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          this.mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
          reply.readException();
          boolean result = false;
          int i = reply.readInt();
          if (i != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
