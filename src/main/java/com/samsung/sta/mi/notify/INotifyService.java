package com.samsung.sta.mi.notify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Synchronous service calls: the caller blocks until the service replies with a boolean or an
 * exception.
 */
public abstract interface INotifyService extends IInterface
{
  public abstract boolean register(String paramString, INotifyCallback paramINotifyCallback)
    throws RemoteException;

  public abstract boolean unregister(String paramString, INotifyCallback paramINotifyCallback)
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

    public static INotifyService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.samsung.sta.mi.notify.INotifyService");
      if ((localIInterface != null) && ((localIInterface instanceof INotifyService)))
        return (INotifyService)localIInterface;
      return new Proxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 1598968902:
        paramParcel2.writeString("com.samsung.sta.mi.notify.INotifyService");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.samsung.sta.mi.notify.INotifyService");
        // A null binder in the parcel becomes a null callback. A callback living in this process
        // comes back as its local Stub, not a Proxy.
        boolean bool2 = register(paramParcel1.readString(), INotifyCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        // The no-exception header must precede the result because the proxy calls readException
        // before readInt.
        paramParcel2.writeNoException();
        int k = 0;
        if (bool2)
          k = 1;
        paramParcel2.writeInt(k);
        return true;
      // Case 2 leaves the switch and is handled by the code after it.
      case 2:
      }
      paramParcel1.enforceInterface("com.samsung.sta.mi.notify.INotifyService");
      boolean bool1 = unregister(paramParcel1.readString(), INotifyCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
      int i = 0;
      if (bool1)
        i = 1;
      paramParcel2.writeInt(i);
      return true;
    }

    private static class Proxy
      implements INotifyService
    {
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.samsung.sta.mi.notify.INotifyService";
      }

      public boolean register(String paramString, INotifyCallback paramINotifyCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyService");
          localParcel1.writeString(paramString);
          // A null callback is sent as a null binder, so the service sees null rather than an
          // error here.
          IBinder localIBinder = null;
          if (paramINotifyCallback != null)
            localIBinder = paramINotifyCallback.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          // Flags 0 make this a blocking two-way call that fills localParcel2 with the reply.
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          // This rethrows an exception the service wrote into the reply, before any result is
          // read.
          localParcel2.readException();
          boolean bool2 = false;
          int i = localParcel2.readInt();
          if (i != 0)
            bool2 = true;
          return bool2;
        }
        finally
        {
          // Both parcels go back to the pool whether the call returns or throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public boolean unregister(String paramString, INotifyCallback paramINotifyCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyService");
          localParcel1.writeString(paramString);
          IBinder localIBinder = null;
          if (paramINotifyCallback != null)
            localIBinder = paramINotifyCallback.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          boolean bool2 = false;
          int i = localParcel2.readInt();
          if (i != 0)
            bool2 = true;
          return bool2;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
