package com.samsung.sta.mi.notify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * One-way callbacks delivered over Binder. Every proxy call passes flag 1 (FLAG_ONEWAY) with a
 * null reply parcel, so the caller never waits and nothing thrown on the receiving side comes back
 * to it.
 */
public abstract interface INotifyCallback extends IInterface
{
  public abstract void onNotification(List<String> paramList)
    throws RemoteException;

  public abstract void onRegistration(boolean paramBoolean, String paramString1, String paramString2)
    throws RemoteException;

  public abstract void onUnRegistration(boolean paramBoolean, String paramString1, String paramString2)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements INotifyCallback
  {
    private static final String DESCRIPTOR = "com.samsung.sta.mi.notify.INotifyCallback";
    /**
     * Codes must match between Stub.onTransact and Proxy: 1 registration, 2 unregistration, 3
     * notification. Renumbering only one side sends data to the wrong method.
     */
    static final int TRANSACTION_onNotification = 3;
    static final int TRANSACTION_onRegistration = 1;
    static final int TRANSACTION_onUnRegistration = 2;

    public Stub()
    {
      attachInterface(this, "com.samsung.sta.mi.notify.INotifyCallback");
    }

    public static INotifyCallback asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.samsung.sta.mi.notify.INotifyCallback");
      // Inside the same process the Stub itself is returned, so calls skip parceling and run
      // directly on the caller's thread.
      if ((localIInterface != null) && ((localIInterface instanceof INotifyCallback)))
        return (INotifyCallback)localIInterface;
      return new Proxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool = false;
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // IBinder.INTERFACE_TRANSACTION: the reply carries the descriptor so the other side can
      // check the interface name.
      case 1598968902:
        paramParcel2.writeString("com.samsung.sta.mi.notify.INotifyCallback");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
        boolean bool2 = false;
        // The boolean travels as an int; any nonzero value reads as true.
        if (paramParcel1.readInt() != 0)
          bool2 = true;
        // Java evaluates arguments left to right, so the strings are read in the same order the
        // proxy wrote them.
        onRegistration(bool2, paramParcel1.readString(), paramParcel1.readString());
        return true;
      case 2:
        paramParcel1.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
        if (paramParcel1.readInt() != 0)
          bool = true;
        onUnRegistration(bool, paramParcel1.readString(), paramParcel1.readString());
        return true;
      // Case 3 leaves the switch and is handled by the code after it.
      case 3:
      }
      paramParcel1.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
      onNotification(paramParcel1.createStringArrayList());
      return true;
    }

    private static class Proxy
      implements INotifyCallback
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
        return "com.samsung.sta.mi.notify.INotifyCallback";
      }

      public void onNotification(List<String> paramList)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          localParcel.writeStringList(paramList);
          this.mRemote.transact(3, localParcel, null, 1);
          return;
        }
        finally
        {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          localParcel.recycle();
        }
      }

      public void onRegistration(boolean paramBoolean, String paramString1, String paramString2)
        throws RemoteException
      {
        int i = 0;
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          if (paramBoolean)
            i = 1;
          localParcel.writeInt(i);
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          this.mRemote.transact(1, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }

      public void onUnRegistration(boolean paramBoolean, String paramString1, String paramString2)
        throws RemoteException
      {
        int i = 0;
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          if (paramBoolean)
            i = 1;
          localParcel.writeInt(i);
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          this.mRemote.transact(2, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
