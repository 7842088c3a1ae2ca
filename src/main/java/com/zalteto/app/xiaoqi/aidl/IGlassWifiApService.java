/*
 * Binder glue for the Wi-Fi AP media sync service. Stub.asInterface gives a same-process caller
 * the implementation itself and any other caller a Proxy, whose methods all funnel through one
 * helper, call, that writes the token and an optional int or binder argument, blocks on transact
 * and reads back an int result when the reply holds one. On the service side onTransact first
 * range-checks the code, checks the token once, and then a switch calls the implementation and
 * writes a no-exception header plus, for the query methods, an int result. Booleans travel as 0 or
 * 1 in both directions.
 */
package com.zalteto.app.xiaoqi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Wi-Fi AP media sync service, through Binder: the phone's hotspot for the glass, the sync of
 * the glass media over it, and the sync callbacks.
 */
public interface IGlassWifiApService extends IInterface {

    void startConnect() throws RemoteException;

    void stopConnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void setAutoDisconnect(boolean auto) throws RemoteException;

    void checkAndSync() throws RemoteException;

    boolean isSyncing() throws RemoteException;

    int getSyncCount() throws RemoteException;

    int getSyncIndex() throws RemoteException;

    void registerCallback(IGlassWifiApCallback cb) throws RemoteException;

    void unregisterCallback(IGlassWifiApCallback cb) throws RemoteException;

    void updateConnection(boolean connected) throws RemoteException;

    void reset() throws RemoteException;

    boolean isRunning() throws RemoteException;

    public static abstract class Stub extends Binder implements IGlassWifiApService {

        /**
         * Written first by call and checked by enforceInterface; also the key for the same-process
         * lookup in asInterface.
         */
        private static final String DESCRIPTOR = "com.zalteto.app.xiaoqi.aidl.IGlassWifiApService";

        /**
         * Codes run without gaps from 1 to 13 and onTransact's range check uses the first and
         * last, so a new method must take the next number and the upper bound there must move to
         * it, or its calls fall through to Binder's default handling.
         */
        static final int TRANSACTION_startConnect = 1;
        static final int TRANSACTION_stopConnect = 2;
        static final int TRANSACTION_isConnected = 3;
        static final int TRANSACTION_setAutoDisconnect = 4;
        static final int TRANSACTION_checkAndSync = 5;
        static final int TRANSACTION_isSyncing = 6;
        static final int TRANSACTION_getSyncCount = 7;
        static final int TRANSACTION_getSyncIndex = 8;
        static final int TRANSACTION_registerCallback = 9;
        static final int TRANSACTION_unregisterCallback = 10;
        static final int TRANSACTION_updateConnection = 11;
        static final int TRANSACTION_reset = 12;
        static final int TRANSACTION_isRunning = 13;

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process returns it
            // directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlassWifiApService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only for a binder registered by a Stub in this process; otherwise the
            // binder is wrapped in a new Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGlassWifiApService)
                return (IGlassWifiApService) iin;
            return new Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            // Answered before the range check and without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Example: code 14 is above TRANSACTION_isRunning, so it goes to Binder's default
            // handling and no token is checked for it.
            if (code < TRANSACTION_startConnect || code > TRANSACTION_isRunning) {
                return super.onTransact(code, data, reply, flag);
            }
            // Checked once here for all thirteen methods, because the range check guarantees the
            // code belongs to one of them.
            data.enforceInterface(DESCRIPTOR);
            // No default branch is needed: every code left after the range check has a case, and
            // each case breaks to the final return true.
            switch (code) {
                case TRANSACTION_startConnect:
                    this.startConnect();
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopConnect:
                    this.stopConnect();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isConnected: {
                    boolean result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_setAutoDisconnect:
                    // The Proxy sends 1 for true and 0 for false; any non-zero int counts as true.
                    this.setAutoDisconnect(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_checkAndSync:
                    this.checkAndSync();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isSyncing: {
                    boolean result = this.isSyncing();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getSyncCount: {
                    int result = this.getSyncCount();
                    reply.writeNoException();
                    // The int result follows the header, which is what call's dataAvail check
                    // detects on the Proxy side.
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getSyncIndex: {
                    int result = this.getSyncIndex();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_registerCallback:
                    // asInterface turns a null binder into null, a same-process callback into its
                    // own Stub object, and a remote one into a new Proxy on every call, so
                    // register and unregister of one remote callback hand the implementation two
                    // different objects.
                    this.registerCallback(IGlassWifiApCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterCallback:
                    this.unregisterCallback(IGlassWifiApCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_updateConnection:
                    this.updateConnection(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_reset:
                    this.reset();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isRunning: {
                    boolean result = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
            }
            // Reached only for codes 1 to 13, each of which has been handled above.
            return true;
        }

        static class Proxy implements IGlassWifiApService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * One blocking two-way call: the token, an optional int argument or binder, then the
             * reply's exception and int result (0 when the method returns nothing).
             */
            private int call(int code, Integer intArgument, IInterface binderArgument)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null intArgument means the method has no int parameter; the boxed values
                    // come from the boolean setters, for example setAutoDisconnect(true) passes 1.
                    if (intArgument != null) {
                        data.writeInt(intArgument);
                    }
                    // The slot is written for these two codes even when binderArgument is null, so
                    // the Stub's readStrongBinder always finds a binder entry, possibly null.
                    if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                        data.writeStrongBinder(binderArgument == null ? null : binderArgument.asBinder());
                    }
                    this.remote.transact(code, data, _reply, 0);
                    _reply.readException();
                    // A void method's reply holds only the 4-byte no-exception header, so nothing
                    // is left after readException and 0 is returned; for getSyncCount with a
                    // result of 5 the reply holds the header then 5, dataAvail is 4 and readInt
                    // yields 5.
                    return _reply.dataAvail() > 0 ? _reply.readInt() : 0;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void startConnect() throws RemoteException {
                call(TRANSACTION_startConnect, null, null);
            }

            public void stopConnect() throws RemoteException {
                call(TRANSACTION_stopConnect, null, null);
            }

            public boolean isConnected() throws RemoteException {
                // The Stub wrote 1 or 0 after the header; anything non-zero maps to true.
                return call(TRANSACTION_isConnected, null, null) != 0;
            }

            public void setAutoDisconnect(boolean auto) throws RemoteException {
                call(TRANSACTION_setAutoDisconnect, auto ? 1 : 0, null);
            }

            public void checkAndSync() throws RemoteException {
                call(TRANSACTION_checkAndSync, null, null);
            }

            public boolean isSyncing() throws RemoteException {
                return call(TRANSACTION_isSyncing, null, null) != 0;
            }

            public int getSyncCount() throws RemoteException {
                return call(TRANSACTION_getSyncCount, null, null);
            }

            public int getSyncIndex() throws RemoteException {
                return call(TRANSACTION_getSyncIndex, null, null);
            }

            public void registerCallback(IGlassWifiApCallback cb) throws RemoteException {
                // intArgument is null, so only the callback's binder follows the token, which is
                // exactly what the Stub's registerCallback case reads.
                call(TRANSACTION_registerCallback, null, cb);
            }

            public void unregisterCallback(IGlassWifiApCallback cb) throws RemoteException {
                call(TRANSACTION_unregisterCallback, null, cb);
            }

            public void updateConnection(boolean connected) throws RemoteException {
                // Same 1 or 0 encoding as setAutoDisconnect, decoded by the Stub's
                // updateConnection case.
                call(TRANSACTION_updateConnection, connected ? 1 : 0, null);
            }

            public void reset() throws RemoteException {
                call(TRANSACTION_reset, null, null);
            }

            public boolean isRunning() throws RemoteException {
                // Same boolean decoding as isConnected and isSyncing.
                return call(TRANSACTION_isRunning, null, null) != 0;
            }
        }
    }
}
