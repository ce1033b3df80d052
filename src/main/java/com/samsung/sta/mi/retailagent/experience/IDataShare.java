/*
 * Defines the service's binder interface together with its two sides. Stub is implemented by the
 * service: it unpacks incoming Parcels in onTransact and calls the matching method. Proxy is used
 * by callers: it packs each call into a Parcel and sends it through transact. Both sides must
 * agree on the DESCRIPTOR token, the transaction codes, and the order and encoding of every
 * argument and result. Booleans travel as int 1 or 0, a nullable Bundle is preceded by an int
 * presence flag, and strings use writeString/readString, so null strings survive the trip.
 */
package com.samsung.sta.mi.retailagent.experience;

public interface IDataShare extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDataShare {
        /**
         * The interface token, written first by the proxy and checked by enforceInterface on the
         * stub, which rejects a call whose token differs. It is also the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "com.samsung.sta.mi.retailagent.experience.IDataShare";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.samsung.sta.mi.retailagent.experience.IDataShare interface,
         * generating a proxy if needed.
         */
        public static com.samsung.sta.mi.retailagent.experience.IDataShare asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface.
            if ((obj == null)) {
                return null;
            }
            // In the owning process the binder returns the Stub itself, so calls go straight to
            // the Java methods without parceling. For a remote binder a Proxy is created instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.samsung.sta.mi.retailagent.experience.IDataShare))) {
                return ((com.samsung.sta.mi.retailagent.experience.IDataShare) iin);
            }
            return new com.samsung.sta.mi.retailagent.experience.IDataShare.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub serves as its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Dispatches on the transaction code. Any code not listed here goes to
            // Binder.onTransact, which handles the platform's own codes and returns false for
            // unknown ones.
            switch (code) {
                // Answers the descriptor query without enforcing the token, because that query
                // carries none.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendData: {
                    // Reads in the same order Proxy.sendData writes: token, action int, presence
                    // flag, then the Bundle only when the flag is nonzero. Example: a null bundle
                    // arrives as flag 0 and is passed on as null.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    android.os.Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.sendData(_arg0, _arg1);
                    // The no-exception header must come before the value, because the proxy calls
                    // readException and reads this header first.
                    reply.writeNoException();
                    // The boolean result is encoded as 1 or 0.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Each string getter has the same shape: check the token, call the implementation,
                // then write the no-exception header and the string, which may be null.
                case TRANSACTION_getChannelName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getChannelName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSubChannelName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getSubChannelName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getStoreId: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getStoreId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getShopperId: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getShopperId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Encoded as an int, like the sendData result.
                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getTopPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getTopPackage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled above are left to the base Binder.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The caller-side implementation over the remote binder. Each method obtains a request
         * Parcel and a reply Parcel from the pool and recycles both in finally, even when transact
         * or readException throws.
         */
        private static class Proxy implements com.samsung.sta.mi.retailagent.experience.IDataShare {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder itself; DataShare checks it with isBinderAlive to
                // detect a dead service process.
                return mRemote;
            }

            /**
             * Not part of IDataShare; it exposes the token this proxy writes first in every
             * request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean sendData(int action, android.os.Bundle bd) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    if ((bd == null)) {
                        _data.writeInt(0);
                    } else {
                        _data.writeInt(1);
                        bd.writeToParcel(_data, 0);
                    }
                    // Flags 0 make this a blocking call: the thread waits for the service's reply.
                    // A dead binder surfaces as a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply, before the
                    // result is read.
                    _reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getChannelName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getChannelName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getSubChannelName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSubChannelName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getStoreId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStoreId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDeviceId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getShopperId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getShopperId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getTopPackage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTopPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION, the first code available for
         * application calls. Stub and Proxy both use these constants, so reordering or inserting a
         * method changes the codes, and any caller compiled with the old numbering reaches the
         * wrong method.
         */
        static final int TRANSACTION_sendData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getChannelName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSubChannelName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getStoreId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getShopperId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getTopPackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    /**
     * Each method below may throw RemoteException when the service process dies or the transaction
     * fails. DataShare catches it and returns a default value.
     */
    public boolean sendData(int action, android.os.Bundle bd) throws android.os.RemoteException;

    public java.lang.String getChannelName() throws android.os.RemoteException;

    public java.lang.String getSubChannelName() throws android.os.RemoteException;

    public java.lang.String getStoreId() throws android.os.RemoteException;

    public java.lang.String getDeviceId() throws android.os.RemoteException;

    public java.lang.String getShopperId() throws android.os.RemoteException;

    public boolean isReady() throws android.os.RemoteException;

    /**
     * Like the other getters, this returns a string that may be null.
     */
    public java.lang.String getTopPackage() throws android.os.RemoteException;
}
