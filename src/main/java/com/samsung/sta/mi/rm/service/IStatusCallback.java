/*
 * Defines the status notifications that go from the service to a screen: updateStatus carries a
 * dialog id, a message and a progress value, while removeStatus carries only the id. The Proxy
 * sends both with FLAG_ONEWAY and no reply parcel, so the Stub has nothing to write back.
 * Stub.asInterface hands back the local object or a Proxy, the same way as the service's
 * interface.
 */
package com.samsung.sta.mi.rm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way status callbacks from StaService to a screen: the caller never waits for them.
 */
public interface IStatusCallback extends IInterface {

	public void updateStatus(int dialogId, String msg, int progress) throws RemoteException;

	public void removeStatus(int dialogId) throws RemoteException;

	public static abstract class Stub extends Binder implements IStatusCallback {
		/**
		 * The Proxy writes this token on every call, and each case checks it before reading the
		 * arguments.
		 */
		private static final String DESCRIPTOR = "com.samsung.sta.mi.rm.service.IStatusCallback";
		static final int TRANSACTION_updateStatus = 1;
		static final int TRANSACTION_removeStatus = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A local Stub is called directly on the caller's thread, so in the same process these
		 * calls are not one-way.
		 */
		public static IStatusCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Inside the same process the Stub itself is returned and calls run directly.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IStatusCallback) {
				return (IStatusCallback) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_updateStatus: {
				data.enforceInterface(DESCRIPTOR);
				int dialogId = data.readInt();
				String msg = data.readString();
				int progress = data.readInt();
				// No writeNoException: a one-way call sends nothing back, so exceptions thrown
				// here never reach the sender.
				updateStatus(dialogId, msg, progress);
				return true;
			}
			case TRANSACTION_removeStatus: {
				data.enforceInterface(DESCRIPTOR);
				int dialogId = data.readInt();
				removeStatus(dialogId);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Each method uses a single Parcel, because one-way calls have no reply.
		 */
		private static class Proxy implements IStatusCallback {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void updateStatus(int dialogId, String msg, int progress) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(dialogId);
					data.writeString(msg);
					data.writeInt(progress);
					// A null reply goes with FLAG_ONEWAY; transact returns once the call is
					// queued, though a dead remote process still raises RemoteException.
					mRemote.transact(Stub.TRANSACTION_updateStatus, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void removeStatus(int dialogId) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(dialogId);
					mRemote.transact(Stub.TRANSACTION_removeStatus, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
