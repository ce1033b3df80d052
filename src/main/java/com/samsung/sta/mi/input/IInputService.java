/*
 * Binder interface with six calls, each answered with a reply. The Stub unpacks each transaction
 * in the order the Proxy packed it and calls the matching abstract method. The Proxy sends each
 * call synchronously and rethrows any exception the reply carries. setCallback passes an
 * IInputCallback binder, and the service later calls back through it one way. asInterface picks
 * the Stub itself inside one process and a Proxy otherwise.
 */
package com.samsung.sta.mi.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The input-monitor service's binder (another app). While observing, it reports the first user
 * input of a session, then an input timeout after the given seconds without input; after a
 * timeout the next input starts a new session. setObserving marks a session started elsewhere
 * (the sensor flag: also report the proximity sensor); resetObserving ends it.
 */
public interface IInputService extends IInterface {

	public void setCallback(IInputCallback callback) throws RemoteException;

	public void startObserving(int timeoutSeconds) throws RemoteException;

	public void stopObserving() throws RemoteException;

	public void setObserving(boolean sensor) throws RemoteException;

	public void resetObserving() throws RemoteException;

	public void resumeObserving() throws RemoteException;

	public static abstract class Stub extends Binder implements IInputService {
		private static final String DESCRIPTOR = "com.samsung.sta.mi.input.IInputService";
		/**
		 * Transaction codes; the Stub's switch and every Proxy method must use the same number for
		 * each call.
		 */
		static final int TRANSACTION_setCallback = 1;
		static final int TRANSACTION_startObserving = 2;
		static final int TRANSACTION_stopObserving = 3;
		static final int TRANSACTION_setObserving = 4;
		static final int TRANSACTION_resetObserving = 5;
		static final int TRANSACTION_resumeObserving = 6;

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// can find it.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local object of this interface is returned as is, and calls
		 * on it skip parceling.
		 */
		public static IInputService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Inside the same process the Stub itself is returned and calls run directly.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInputService) {
				return (IInputService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder; a Proxy returns the remote one instead.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the standard descriptor query with this interface's name.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_setCallback: {
				// Throws SecurityException if the token written by the Proxy differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback. A binder from this same process comes
				// back as its Stub, so its calls run directly.
				IInputCallback callback = IInputCallback.Stub.asInterface(data.readStrongBinder());
				setCallback(callback);
				// Writes the success header that the Proxy's readException reads; without it the
				// Proxy would misread the reply.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startObserving: {
				data.enforceInterface(DESCRIPTOR);
				// Read in the same order the Proxy wrote it; the value is passed on without any
				// range check.
				int timeoutSeconds = data.readInt();
				startObserving(timeoutSeconds);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopObserving: {
				data.enforceInterface(DESCRIPTOR);
				stopObserving();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setObserving: {
				data.enforceInterface(DESCRIPTOR);
				// A boolean travels as an int, and any value other than 0 reads as true.
				boolean sensor = (data.readInt() != 0);
				setObserving(sensor);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resetObserving: {
				data.enforceInterface(DESCRIPTOR);
				resetObserving();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resumeObserving: {
				data.enforceInterface(DESCRIPTOR);
				resumeObserving();
				reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Client side for a service in another process; it packs the arguments, waits for the
		 * reply and checks it for an exception.
		 */
		private static class Proxy implements IInputService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the token each call writes first.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setCallback(IInputCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the Stub turns back into
					// null.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 make the call synchronous: it blocks until the service's method has
					// returned.
					mRemote.transact(Stub.TRANSACTION_setCallback, data, reply, 0);
					// Rethrows, in this process, an exception that the service wrote into the
					// reply.
					reply.readException();
				} finally {
					// Both parcels are recycled in finally, even when transact or readException
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startObserving(int timeoutSeconds) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Must match the order of readInt in the Stub.
					data.writeInt(timeoutSeconds);
					mRemote.transact(Stub.TRANSACTION_startObserving, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stopObserving() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopObserving, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setObserving(boolean sensor) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written as 1 or 0 for the Stub's non-zero test.
					data.writeInt(sensor ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setObserving, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resetObserving() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_resetObserving, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resumeObserving() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_resumeObserving, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
