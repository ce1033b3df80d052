/*
 * Defines a Binder callback interface with three one-way calls: registration outcome,
 * unregistration outcome and a list of string ids. On the calling side, Proxy writes the interface
 * token and then the arguments into a Parcel and sends them with FLAG_ONEWAY. On the receiving
 * side, Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * subclass's implementation. Stub.asInterface returns the local object when caller and
 * implementation share a process, and a Proxy otherwise. Every token write and check uses the same
 * descriptor string, so all of them must change together.
 */
package com.samsung.sta.mi.notify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract interface INotifyCallback extends IInterface
{
  public abstract void onNotification(List<String> experienceIds)
    throws RemoteException;

  public abstract void onRegistration(boolean isNew, String senderId, String registrationId)
    throws RemoteException;

  public abstract void onUnRegistration(boolean success, String senderId, String registrationId)
    throws RemoteException;

  /**
   * Base for the receiving side. A subclass implements the three methods, and the constructor
   * attaches this object under the descriptor so that queryLocalInterface in the same process
   * finds it without a Proxy.
   */
  public static abstract class Stub extends Binder
    implements INotifyCallback
  {
    private static final String DESCRIPTOR = "com.samsung.sta.mi.notify.INotifyCallback";
    /**
     * Codes shared by Stub.onTransact and Proxy: 1 registration, 2 unregistration, 3
     * notification.
     */
    static final int TRANSACTION_onNotification = 3;
    static final int TRANSACTION_onRegistration = 1;
    static final int TRANSACTION_onUnRegistration = 2;

    public Stub()
    {
      attachInterface(this, "com.samsung.sta.mi.notify.INotifyCallback");
    }

    /**
     * Returns null for a null binder, the object itself when the binder is local and implements
     * this interface, and otherwise a new Proxy that forwards each call over the binder.
     */
    public static INotifyCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface local = binder.queryLocalInterface("com.samsung.sta.mi.notify.INotifyCallback");
      if ((local != null) && ((local instanceof INotifyCallback)))
        return (INotifyCallback)local;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each handled code reads arguments in the order Proxy wrote them: token, int flag, senderId,
     * registrationId for codes 1 and 2, and token plus string list for code 3. None of them writes
     * to reply, which matches the one-way calls. Unknown codes go to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean success = false;
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query with the interface name; no token check is made for it.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.samsung.sta.mi.notify.INotifyCallback");
        return true;
      case TRANSACTION_onRegistration:
        // Throws SecurityException when the caller's token does not match, before any argument is
        // read.
        data.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
        boolean isNew = false;
        // Any nonzero int is read as true; Proxy writes 1 or 0.
        if (data.readInt() != 0)
          isNew = true;
        onRegistration(isNew, data.readString(), data.readString());
        return true;
      case TRANSACTION_onUnRegistration:
        data.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
        if (data.readInt() != 0)
          success = true;
        onUnRegistration(success, data.readString(), data.readString());
        return true;
      // The notification case leaves the switch and is handled by the code after it.
      case TRANSACTION_onNotification:
      }
      data.enforceInterface("com.samsung.sta.mi.notify.INotifyCallback");
      onNotification(data.createStringArrayList());
      return true;
    }

    /**
     * Caller-side implementation holding only the remote binder. Each call obtains a fresh Parcel
     * and recycles it in finally, even when transact throws.
     */
    private static class Proxy
      implements INotifyCallback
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
        return "com.samsung.sta.mi.notify.INotifyCallback";
      }

      public void onNotification(List<String> experienceIds)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          data.writeStringList(experienceIds);
          // FLAG_ONEWAY sends without waiting and with no reply parcel, so the call returns before
          // the receiver runs and receiver failures are not reported back.
          this.mRemote.transact(Stub.TRANSACTION_onNotification, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void onRegistration(boolean isNew, String senderId, String registrationId)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          if (isNew)
            i = 1;
          // Written as 1 or 0 because the stub reads a plain int. The three writes must stay in
          // the order onTransact reads them.
          data.writeInt(i);
          data.writeString(senderId);
          data.writeString(registrationId);
          this.mRemote.transact(Stub.TRANSACTION_onRegistration, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void onUnRegistration(boolean success, String senderId, String registrationId)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.sta.mi.notify.INotifyCallback");
          if (success)
            i = 1;
          data.writeInt(i);
          data.writeString(senderId);
          data.writeString(registrationId);
          this.mRemote.transact(Stub.TRANSACTION_onUnRegistration, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
