/*
 * Carries connection changes and received text strings across a binder boundary. Stub is the
 * receiving end: an implementation extends it, and its onTransact unpacks each incoming Parcel and
 * calls the matching method. Proxy is the sending end: each method writes the interface token and
 * the arguments into a Parcel, sends it with a transaction code and waits for the reply.
 * asInterface picks between the two, so callers only hold an IGlassBluetoothCallback. Both ends
 * must agree on the codes, the token and the argument order.
 */
package com.zalteto.app.xiaoqi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlassBluetoothCallback extends IInterface {

    void onConnectionChanged(boolean isConnected) throws RemoteException;

    void receiveData(String data) throws RemoteException;

    public static abstract class Stub extends Binder implements
            IGlassBluetoothCallback {

        /**
         * Token that Proxy writes first and that enforceInterface checks in onTransact; a call
         * carrying another token fails instead of being dispatched.
         */
        private static final String DESCRIPTOR = "com.zalteto.app.xiaoqi.aidl.IGlassBluetoothCallback";

        /**
         * These codes pair each Proxy method with its case in onTransact; changing one side alone
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_onConnectionChanged = 1;
        static final int TRANSACTION_receiveData = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface finds it through
            // queryLocalInterface in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process, so
         * calls skip Parcels entirely; otherwise it returns a Proxy that forwards each call.
         */
        public static IGlassBluetoothCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGlassBluetoothCallback)
                return (IGlassBluetoothCallback) iin;
            return new Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_onConnectionChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    boolean isConnected = data.readInt() != 0;
                    this.onConnectionChanged(isConnected);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_receiveData:
                    data.enforceInterface(DESCRIPTOR);
                    String s = data.readString();
                    this.receiveData(s);
                    reply.writeNoException();
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flag);
                    break;
            }
            return result;
        }

        static class Proxy implements IGlassBluetoothCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onConnectionChanged(boolean isConnected)
                    throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isConnected ? 1 : 0);

                    // Flags 0 makes the call block until the other side's onTransact returns;
                    // readException then rethrows any exception that side reported.
                    this.remote.transact(TRANSACTION_onConnectionChanged, data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }

            }

            public void receiveData(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);

                    this.remote.transact(TRANSACTION_receiveData, data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }

            }

        }
    }

}
