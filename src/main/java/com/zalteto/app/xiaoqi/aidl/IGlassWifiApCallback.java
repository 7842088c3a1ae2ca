/*
 * Binder glue for the Wi-Fi AP sync callback, used in the direction opposite to a service call:
 * the side that wants the events creates a Stub subclass and passes it as a binder through
 * IGlassWifiApService.registerCallback, and the sync side then calls whatever asInterface gives it
 * for that binder. Each Proxy method writes the token and its arguments and blocks in transact
 * until onTransact on the receiving side has read them in the same order, called the
 * implementation and answered with a no-exception header. None of the four methods returns a
 * value.
 */
package com.zalteto.app.xiaoqi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

/**
 * Callback of the Wi-Fi AP media sync, delivered through Binder: the number of media to come, each
 * received medium, and the end of the sync (finished or failed).
 */
public interface IGlassWifiApCallback extends IInterface {

    void onMediaSyncStart(int count) throws RemoteException;

    /**
     * Arguments cross in the order image marker and fields, then count, then index; the Stub reads
     * them in that order, so a new parameter needs the same position on both sides.
     */
    void onMediaReceived(GlassImage image, int count, int index) throws RemoteException;

    void onMediaSyncFinish() throws RemoteException;

    void onMediaSyncFailure() throws RemoteException;

    public static abstract class Stub extends Binder implements IGlassWifiApCallback {

        private static final String DESCRIPTOR = "com.zalteto.app.xiaoqi.aidl.IGlassWifiApCallback";

        /**
         * Method codes shared with the sending side; the Proxy sends them and onTransact switches
         * on them.
         */
        static final int TRANSACTION_onMediaSyncStart = 1;
        static final int TRANSACTION_onMediaReceived = 2;
        static final int TRANSACTION_onMediaSyncFinish = 3;
        static final int TRANSACTION_onMediaSyncFailure = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so a callback created in the same process is
            // found by queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlassWifiApCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A callback from the same process comes back as the object itself, and calls on it
            // run directly on the caller's thread with no parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGlassWifiApCallback)
                return (IGlassWifiApCallback) iin;
            return new Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            // Each branch sets result and breaks, so the single return gives true for handled
            // codes and Binder's own answer for the rest.
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_onMediaSyncStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMediaSyncStart(data.readInt());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_onMediaReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // A null image travels as a 0 marker, anything else as 1 and its fields.
                    GlassImage image = data.readInt() != 0
                            ? GlassImage.CREATOR.createFromParcel(data) : null;
                    // count and index follow the image fields, so they are read correctly only if
                    // GlassImage's createFromParcel consumes exactly what its writeToParcel wrote.
                    int count = data.readInt();
                    int index = data.readInt();
                    this.onMediaReceived(image, count, index);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_onMediaSyncFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMediaSyncFinish();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_onMediaSyncFailure:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMediaSyncFailure();
                    reply.writeNoException();
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flag);
                    break;
            }
            return result;
        }

        /**
         * Used by the sync side to deliver events to a callback in another process.
         */
        static class Proxy implements IGlassWifiApCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onMediaSyncStart(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    // Flags 0 make the notifier wait: its thread blocks until the receiving
                    // implementation's method has returned.
                    this.remote.transact(TRANSACTION_onMediaSyncStart, data, _reply, 0);
                    // An exception reported by the receiver is thrown again here, so a failing
                    // callback surfaces to the notifier as an exception from this call.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void onMediaReceived(GlassImage image, int count, int index)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null image is sent as marker 0 with no fields, and the Stub then passes
                    // null to onMediaReceived.
                    if (image != null) {
                        data.writeInt(1);
                        image.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(count);
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_onMediaReceived, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void onMediaSyncFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onMediaSyncFinish, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void onMediaSyncFailure() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onMediaSyncFailure, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
