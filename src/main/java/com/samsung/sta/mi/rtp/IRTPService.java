/*
 * Defines a Binder interface with one call, sendData, that passes a byte array and a stream name
 * to another process and returns a boolean. Stub is the service-side base: onTransact reads the
 * parcel in the same order Proxy writes it and calls the implementation. asInterface returns the
 * local object when the binder lives in the same process and otherwise wraps it in Proxy.
 */
package com.samsung.sta.mi.rtp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRTPService extends IInterface {

    public static abstract class Stub extends Binder implements IRTPService {
        private static final String DESCRIPTOR = "com.samsung.sta.mi.rtp.IRTPService";
        /**
         * Transaction code used by both Proxy and onTransact; the two sides must agree on it.
         */
        static final int TRANSACTION_sendData = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRTPService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface iElem = obj.queryLocalInterface(DESCRIPTOR);

                if (iElem != null && (iElem instanceof IRTPService)) {
                    return (IRTPService) iElem;
                }

                return new IRTPService.Stub.Proxy(obj);
            }

            return null;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel requestParcel, Parcel ret, int flags) throws RemoteException {
            switch (code) {
            // Answers the standard interface query with this descriptor.
            case INTERFACE_TRANSACTION:
                ret.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_sendData: {
                // Checks the parcel's interface token against this descriptor before any argument
                // is read.
                requestParcel.enforceInterface(DESCRIPTOR);
                byte[] data = requestParcel.createByteArray();
                String streamName = requestParcel.readString();
                boolean retVal = sendData(data, streamName);
                ret.writeNoException();
                // The boolean travels as an int, 1 or 0, and Proxy reads any non-zero value as
                // true.
                ret.writeInt((retVal) ? 1 : 0);
                return true;
            }
            }

            return super.onTransact(code, requestParcel, ret, flags);
        }

        private static class Proxy implements IRTPService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean sendData(byte[] data, String streamName) throws RemoteException {
                boolean retVal = false;
                Parcel sendParcel = Parcel.obtain();
                Parcel ret =  Parcel.obtain();

                try {
                    sendParcel.writeInterfaceToken(DESCRIPTOR);
                    sendParcel.writeByteArray(data);
                    sendParcel.writeString(streamName);
                    mRemote.transact(Stub.TRANSACTION_sendData, sendParcel, ret, 0);
                    // Rethrows an exception the service wrote into the reply before the result is
                    // read.
                    ret.readException();
                    retVal = (ret.readInt() != 0) ? true : false;
                } finally {
                    ret.recycle();
                    sendParcel.recycle();
                }

                return retVal;
            }
        }
    }

    public boolean sendData(byte[] data, String streamName) throws RemoteException;
}
