/*
 * Binder IPC contract with two calls, start(id) and stop(), each returning a boolean. Stub is the
 * service-side base: onTransact checks the interface token, reads the arguments, calls the
 * implementation, then writes a no-exception marker and the result as an int. Proxy is the client
 * side and mirrors this: it writes the token and arguments, transacts and blocks, then reads the
 * exception marker and the result. asInterface chooses between the local object and a Proxy. Both
 * sides must agree on DESCRIPTOR, the transaction codes and the order of parcel fields.
 */
package com.samsung.sta.mi.events;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEventPlayer extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IEventPlayer {
        /**
         * Token written by the Proxy and checked by enforceInterface; a parcel carrying another
         * token is rejected.
         */
        private static final String DESCRIPTOR = "com.samsung.sta.mi.events.IEventPlayer";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IEventPlayer interface, generating a
         * proxy if needed.
         */
        public static IEventPlayer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the implementation is returned directly, so calls skip parcel
            // marshalling.
            if (((iin != null) && (iin instanceof IEventPlayer))) {
                return ((IEventPlayer) iin);
            }
            return new IEventPlayer.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0;
                    // Reads must follow the order in which Proxy.start wrote the arguments.
                    arg0 = data.readString();
                    boolean res = this.start(arg0);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and is decoded by the Proxy as
                    // nonzero.
                    reply.writeInt(((res) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean res = this.stop();
                    reply.writeNoException();
                    reply.writeInt(((res) ? (1) : (0)));
                    return true;
                }
                // Answers descriptor queries without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The values of these codes form the wire protocol, so renumbering them breaks any peer
         * built against the current numbering.
         */
        private static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IEventPlayer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean start(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    // Flags 0 make the call synchronous, so it waits for the reply parcel.
                    this.mRemote.transact(Stub.TRANSACTION_start, data, reply, 0);
                    // Rethrows an exception written by the remote side; writeNoException on the
                    // Stub side makes this a no-op.
                    reply.readException();
                    res = (0 != reply.readInt());
                } finally {
                    // Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }

    public boolean start(String id) throws RemoteException;

    public boolean stop() throws RemoteException;
}
