/*
 * Binder interface for three callbacks that carry no arguments. The Stub receives transactions,
 * checks the interface token and calls the matching abstract method. The Proxy sends each call as
 * a one-way transaction with no reply. asInterface picks between the two depending on whether the
 * binder lives in this process.
 */
package com.samsung.sta.mi.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callbacks from the input-monitor service: a sensor event, a user input, or no input
 * for the timeout the client set.
 */
public interface IInputCallback extends IInterface {

	public void onSensorEvent() throws RemoteException;

	public void onInputTimeout() throws RemoteException;

	public void onInputEvent() throws RemoteException;

	public static abstract class Stub extends Binder implements IInputCallback {
		private static final String DESCRIPTOR = "com.samsung.sta.mi.input.IInputCallback";
		/**
		 * Transaction codes; both sides must use the same number for each method.
		 */
		static final int TRANSACTION_onSensorEvent = 1;
		static final int TRANSACTION_onInputTimeout = 2;
		static final int TRANSACTION_onInputEvent = 3;

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// can find it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IInputCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Inside the same process the Stub itself is returned and calls run directly.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInputCallback) {
				return (IInputCallback) local;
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
			// Answers the standard descriptor query with this interface's name.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSensorEvent: {
				// Throws SecurityException if the caller's token differs from DESCRIPTOR, before
				// the method runs.
				data.enforceInterface(DESCRIPTOR);
				onSensorEvent();
				return true;
			}
			case TRANSACTION_onInputTimeout: {
				data.enforceInterface(DESCRIPTOR);
				onInputTimeout();
				return true;
			}
			case TRANSACTION_onInputEvent: {
				data.enforceInterface(DESCRIPTOR);
				onInputEvent();
				return true;
			}
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Client side for a binder in another process; each method only packs the token and sends
		 * it.
		 */
		private static class Proxy implements IInputCallback {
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
			public void onSensorEvent() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY returns without waiting and has no reply parcel, so an exception
					// in the receiver never reaches this caller.
					mRemote.transact(Stub.TRANSACTION_onSensorEvent, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycled in finally, so the pooled parcel is returned even when transact
					// throws.
					data.recycle();
				}
			}

			@Override
			public void onInputTimeout() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onInputTimeout, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onInputEvent() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onInputEvent, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
