/*
 * Binder glue for the glass Bluetooth service. Stub.asInterface gives a caller in the service's
 * own process the Stub implementation itself, so calls are plain method calls; any other caller
 * gets a Proxy that writes the interface token, the arguments and a transaction code into a Parcel
 * and blocks on IBinder.transact. On the service side Stub.onTransact reads the same values in the
 * same order, calls the abstract method and writes the exception header followed by any result.
 * Both ends therefore depend on identical codes, argument order and descriptor.
 */
package com.zalteto.app.xiaoqi.aidl;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalteto.app.xiaoqi.bean.glass.GlassConfigData;

/**
 * The glass Bluetooth service, through Binder: connect and disconnect the glass, send it a line,
 * read and store the glass config, and register callbacks for connection changes and received
 * lines.
 */
public interface IGlassBluetoothService extends IInterface {

    void connectDevice(BluetoothDevice device) throws RemoteException;

    void cancelDiscovery() throws RemoteException;

    void disconnectDevice() throws RemoteException;

    boolean isConnected() throws RemoteException;

    BluetoothDevice getConnectedDevice() throws RemoteException;

    void sendData(String data) throws RemoteException;

    GlassConfigData getGlassConfig() throws RemoteException;

    void saveGlassConfig(GlassConfigData data) throws RemoteException;

    void registerCallback(IGlassBluetoothCallback callback) throws RemoteException;

    void unregisterCallback(IGlassBluetoothCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IGlassBluetoothService {

        /**
         * Token that every Proxy call writes first and every Stub case checks; it is also the key
         * asInterface uses to find a same-process implementation, so both ends must hold the same
         * string.
         */
        private static final String DESCRIPTOR = "com.zalteto.app.xiaoqi.aidl.IGlassBluetoothService";

        /**
         * Wire identity of each method: the Proxy sends these numbers and onTransact dispatches on
         * them, so a peer built with a different numbering would run the wrong method or fall into
         * the default branch.
         */
        static final int TRANSACTION_connectDevice = 1;
        static final int TRANSACTION_cancelDiscovery = 2;
        static final int TRANSACTION_disconnectDevice = 3;
        static final int TRANSACTION_isConnected = 4;
        static final int TRANSACTION_getConnectedDevice = 5;
        static final int TRANSACTION_sendData = 6;
        static final int TRANSACTION_getGlassConfig = 7;
        static final int TRANSACTION_saveGlassConfig = 8;
        static final int TRANSACTION_registerCallback = 9;
        static final int TRANSACTION_unregisterCallback = 10;

        public Stub() {
            // Registers this object as the local implementation under DESCRIPTOR, which is what
            // lets queryLocalInterface in asInterface return it without any parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlassBluetoothService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered by a Stub
            // constructor; a cross-process binder yields null here and is wrapped in a new Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGlassBluetoothService)
                return (IGlassBluetoothService) iin;
            return new Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatch. Each case checks the token, reads arguments in the order the
         * matching Proxy method wrote them, calls the implementation and writes the no-exception
         * header before any result, because the Proxy calls readException before it reads a value.
         * Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            switch (code) {
                // Descriptor query from the framework, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connectDevice: {
                    // enforceInterface throws SecurityException when the token differs from
                    // DESCRIPTOR, so a caller of another interface never reaches the
                    // implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // A null device travels as a 0 marker, anything else as 1 and its fields.
                    BluetoothDevice device = data.readInt() != 0
                            ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                    this.connectDevice(device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelDiscovery:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelDiscovery();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnectDevice:
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnectDevice();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isConnected();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy maps any
                    // non-zero value back to true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getConnectedDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice result = this.getConnectedDevice();
                    reply.writeNoException();
                    // Same presence marker as for arguments; the Proxy reads this int first to
                    // decide whether device fields follow.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, a flag
                        // the Parcelable's writeToParcel may consult.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendData:
                    data.enforceInterface(DESCRIPTOR);
                    // Gets back whatever the Proxy wrote, which is null when sendData was called
                    // with null.
                    this.sendData(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getGlassConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    GlassConfigData result = this.getGlassConfig();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_saveGlassConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the 0 or 1 marker the Proxy writes for config, so a null config
                    // reaches saveGlassConfig as null.
                    GlassConfigData config = data.readInt() != 0
                            ? GlassConfigData.CREATOR.createFromParcel(data) : null;
                    this.saveGlassConfig(config);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes the callback's binder, or a null binder for a null
                    // callback; it is turned back into a callback interface before the
                    // implementation sees it.
                    this.registerCallback(IGlassBluetoothCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IGlassBluetoothCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this switch does not know go to Binder's own handling.
                    return super.onTransact(code, data, reply, flag);
            }
        }

        /**
         * Client side: every method obtains a data and a reply Parcel, fills data, sends it and
         * recycles both in a finally block, so the pooled Parcels are returned even when the call
         * throws.
         */
        static class Proxy implements IGlassBluetoothService {

            /**
             * The service binder this Proxy was created for; asBinder hands it back so it can be
             * passed on or compared.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends the token and the arguments already written by the caller, then rethrows any
             * remote exception. The reply is left at its result, and both parcels are recycled by
             * the caller.
             */
            private void transact(int code, Parcel data, Parcel reply) throws RemoteException {
                // Flags 0 make a two-way call: the calling thread blocks until the service method
                // has returned and the reply is filled. readException also moves past the header,
                // so the caller can then read the result directly.
                this.remote.transact(code, data, reply, 0);
                reply.readException();
            }

            /**
             * The token has to come first in the Parcel because each Stub case calls
             * enforceInterface before reading any argument.
             */
            private Parcel obtainData() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void connectDevice(BluetoothDevice device) throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    // The marker must precede the fields because the Stub reads it first to decide
                    // whether to call BluetoothDevice.CREATOR.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    transact(TRANSACTION_connectDevice, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void cancelDiscovery() throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    transact(TRANSACTION_cancelDiscovery, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void disconnectDevice() throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    transact(TRANSACTION_disconnectDevice, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public boolean isConnected() throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    transact(TRANSACTION_isConnected, data, _reply);
                    // Reads the 1 or 0 the Stub wrote after its header.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public BluetoothDevice getConnectedDevice() throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    transact(TRANSACTION_getConnectedDevice, data, _reply);
                    // With marker 1 the device fields follow and are rebuilt; with 0 the service
                    // method returned null and null is returned here too.
                    return _reply.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void sendData(String str) throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    // writeString accepts null, and the Stub's readString gives it back as null.
                    data.writeString(str);
                    transact(TRANSACTION_sendData, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public GlassConfigData getGlassConfig() throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    transact(TRANSACTION_getGlassConfig, data, _reply);
                    // Same marker handling as getConnectedDevice: 0 means the service returned no
                    // config.
                    return _reply.readInt() != 0 ? GlassConfigData.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void saveGlassConfig(GlassConfigData config) throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    transact(TRANSACTION_saveGlassConfig, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(IGlassBluetoothCallback callback) throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    // A null callback is sent as a null binder instead of calling asBinder on
                    // null.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    transact(TRANSACTION_registerCallback, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterCallback(IGlassBluetoothCallback callback) throws RemoteException {
                Parcel data = obtainData();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    transact(TRANSACTION_unregisterCallback, data, _reply);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
