/*
 * Defines the twelve calls a client can make on the service and carries both ends of the binder
 * link: the client-side Proxy turns each call into a numbered transaction, and the service-side
 * Stub reads it back and runs the matching method. Clients get their object from Stub.asInterface,
 * which hands back the Stub itself inside the same process and a Proxy otherwise. Each proxy
 * method writes the interface token and then its arguments, calls transact, and reads the reply.
 * onTransact reads in the same order and writes the exception marker before any result. Adding a
 * call therefore needs an interface method, a new code, a switch case and a proxy method, all kept
 * in step.
 */
package com.samsung.sta.mi.rm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder StaService returns from onBind; StaServiceClient wraps it for the screens. Calls
 * block until the service replies.
 */
public interface IStaService extends IInterface {

	public void forceSync() throws RemoteException;

	public void setCallback(IStatusCallback callback) throws RemoteException;

	public boolean requirePassword() throws RemoteException;

	public int validateDevPassword(String devPassword) throws RemoteException;

	public int validatePassword(String devQAPassword, String cpPassword, String cpConfirmPassword) throws RemoteException;

	public int validateQAPassword(String devQAPassword) throws RemoteException;

	public void startDecryption() throws RemoteException;

	public void switchExperience() throws RemoteException;

	public void fetchRetailContent() throws RemoteException;

	public void startComplianceMonitoring() throws RemoteException;

	public void uninstall() throws RemoteException;

	public void resetComplianceAlarm() throws RemoteException;

	public static abstract class Stub extends Binder implements IStaService {
		/**
		 * Every proxy call writes this token first, and every case in onTransact checks it with
		 * enforceInterface, which throws instead of running the method on a mismatch; asInterface
		 * also uses it for the same-process lookup.
		 */
		private static final String DESCRIPTOR = "com.samsung.sta.mi.rm.service.IStaService";
		/**
		 * These codes are the wire protocol, numbered from 1 upward, so the Stub and the Proxy
		 * must agree on every number.
		 */
		static final int TRANSACTION_forceSync = 1;
		static final int TRANSACTION_setCallback = 2;
		static final int TRANSACTION_requirePassword = 3;
		static final int TRANSACTION_validateDevPassword = 4;
		static final int TRANSACTION_validatePassword = 5;
		static final int TRANSACTION_validateQAPassword = 6;
		static final int TRANSACTION_startDecryption = 7;
		static final int TRANSACTION_switchExperience = 8;
		static final int TRANSACTION_fetchRetailContent = 9;
		static final int TRANSACTION_startComplianceMonitoring = 10;
		static final int TRANSACTION_uninstall = 11;
		static final int TRANSACTION_resetComplianceAlarm = 12;

		public Stub() {
			// Registering under the descriptor is what lets queryLocalInterface find this object
			// for callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IStaService asInterface(IBinder binder) {
			// A null binder, for example before any connection exists, gives a null interface
			// rather than a Proxy.
			if (binder == null) {
				return null;
			}
			// Inside the same process the Stub itself is returned and calls run directly.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IStaService) {
				return (IStaService) local;
			}
			// Any other binder belongs to another process, so it is wrapped and every call goes
			// through transact.
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// The framework's descriptor query is answered without enforceInterface, because it
			// carries no token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_forceSync: {
				// Each case checks the token first and then reads the arguments in exactly the
				// order the matching proxy method wrote them.
				data.enforceInterface(DESCRIPTOR);
				forceSync();
				// The proxy's readException consumes this marker, so it must be written before any
				// result.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder: a null binder comes back as null, and one from
				// another process becomes a Proxy to the caller's object.
				IStatusCallback callback = IStatusCallback.Stub.asInterface(data.readStrongBinder());
				setCallback(callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requirePassword: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = requirePassword();
				reply.writeNoException();
				// A boolean travels as an int, 1 or 0, and the proxy reads any nonzero value as
				// true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_validateDevPassword: {
				data.enforceInterface(DESCRIPTOR);
				String devPassword = data.readString();
				int result = validateDevPassword(devPassword);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_validatePassword: {
				data.enforceInterface(DESCRIPTOR);
				// Swapping two of these reads would silently swap cpPassword and
				// cpConfirmPassword, because all three are plain strings.
				String devQAPassword = data.readString();
				String cpPassword = data.readString();
				String cpConfirmPassword = data.readString();
				int result = validatePassword(devQAPassword, cpPassword, cpConfirmPassword);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_validateQAPassword: {
				data.enforceInterface(DESCRIPTOR);
				String devQAPassword = data.readString();
				int result = validateQAPassword(devQAPassword);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_startDecryption: {
				data.enforceInterface(DESCRIPTOR);
				startDecryption();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_switchExperience: {
				data.enforceInterface(DESCRIPTOR);
				switchExperience();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_fetchRetailContent: {
				data.enforceInterface(DESCRIPTOR);
				fetchRetailContent();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startComplianceMonitoring: {
				data.enforceInterface(DESCRIPTOR);
				startComplianceMonitoring();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_uninstall: {
				data.enforceInterface(DESCRIPTOR);
				uninstall();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resetComplianceAlarm: {
				data.enforceInterface(DESCRIPTOR);
				resetComplianceAlarm();
				reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes fall to Binder's default handling, which deals with the
				// framework's own codes and returns false for the rest.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Each method takes two Parcels from the pool and recycles both in finally, so they are
		 * returned even when transact or readException throws.
		 */
		private static class Proxy implements IStaService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returning the remote binder means that passing this proxy across binder again
				// refers to the same service object.
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void forceSync() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call: the calling thread waits until the
					// service's onTransact has run the method and filled the reply.
					mRemote.transact(Stub.TRANSACTION_forceSync, data, reply, 0);
					// If the service wrote an exception instead of the no-exception marker,
					// readException rethrows it here before any result is read.
					reply.readException();
				} finally {
					// Once recycled, a parcel belongs to the pool again and must not be read.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setCallback(IStatusCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the Stub turns back into
					// null before calling setCallback.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_setCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean requirePassword() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_requirePassword, data, reply, 0);
					reply.readException();
					// This mirrors the Stub's 1/0 encoding: for example, 1 reads as true and 0 as
					// false.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int validateDevPassword(String devPassword) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(devPassword);
					mRemote.transact(Stub.TRANSACTION_validateDevPassword, data, reply, 0);
					reply.readException();
					// The int is passed through unchanged; its meaning is set by the service's
					// implementation.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int validatePassword(String devQAPassword, String cpPassword, String cpConfirmPassword) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The write order must match the three reads in the Stub's
					// TRANSACTION_validatePassword case.
					data.writeString(devQAPassword);
					data.writeString(cpPassword);
					data.writeString(cpConfirmPassword);
					mRemote.transact(Stub.TRANSACTION_validatePassword, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int validateQAPassword(String devQAPassword) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(devQAPassword);
					mRemote.transact(Stub.TRANSACTION_validateQAPassword, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startDecryption() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_startDecryption, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void switchExperience() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_switchExperience, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void fetchRetailContent() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_fetchRetailContent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startComplianceMonitoring() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_startComplianceMonitoring, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void uninstall() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_uninstall, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Like the other calls without a result, this one gets back only the exception marker
			 * in its reply.
			 */
			@Override
			public void resetComplianceAlarm() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_resetComplianceAlarm, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
