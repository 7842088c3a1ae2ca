/*
 * Runs the phone side of the Bluetooth link to the glasses as an Android service, with a
 * BluetoothConnector doing the transport and reporting back through the callback methods here.
 * Other components reach it in three ways: start intents (action 1 connects, action 2 sends), the
 * AIDL binder, and RxBus events tagged TAG_SEND_DATA. Each connection change or received message
 * fans out to the registered AIDL callbacks, a system broadcast, and GlassBluetoothServiceAssist,
 * which onCreate initializes with this service as its context. A disconnect schedules an automatic
 * reconnect to the cached device, bounded by a shared attempt counter.
 */
package com.zalteto.app.xiaoqi.glass;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothService;
import com.zalteto.app.xiaoqi.bean.glass.AutoConnectedBlueDevice;
import com.zalteto.app.xiaoqi.bean.glass.GlassConfigData;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.utils.LogToFile;
import com.zalteto.app.xiaoqi.utils.NotificationHelper;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.glassbluetooth.BluetoothConnector;

import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;

public class GlassBluetoothService extends Service implements BluetoothConnector.BluetoothConnectorCallback {

    /**
     * Static, so the count survives this service being destroyed and recreated in the same
     * process; it counts reconnect attempts since the last successful connection or the last
     * reset.
     */
    private static int reconnectCount = 0;
    private BluetoothConnector connector;
    /**
     * Created with the service on the main thread, so the delayed reconnect runs on the main
     * looper; onDestroy clears its pending callbacks.
     */
    public Handler handler = new Handler();

    /**
     * Created lazily on the first connection and held only while connected.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        connector = new BluetoothConnector(this);
        connector.setCallback(this);

        // Registration makes sendData reachable by RxBus events tagged TAG_SEND_DATA until
        // onDestroy unregisters it.
        RxBus.getInstance().register(this);
        // The assistant must exist before any connector callback, since onConnectionChanged and
        // onMessage call getInstance without a null check.
        GlassBluetoothServiceAssist.init(this);

        LogToFile.write("GlassBluetoothService-----onCreate");

        // Starting the service also tries the saved device after one second, without waiting for a
        // disconnect.
        scheduleReconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        connector.release();
        connector = null;
        // Releasing reports a disconnection, which schedules a reconnect this service cannot run.
        handler.removeCallbacksAndMessages(null);

        RxBus.getInstance().unregister(this);

        // Clears the notification and wake lock even if no disconnect was reported before
        // destruction.
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        LogToFile.write("GlassBluetoothService-----onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogToFile.write("GlassBluetoothService-----onStartCommand");

        // A null intent or one without extras carries no action and is ignored.
        if (intent != null && intent.getExtras() != null) {
            // A missing extra defaults to 0, which falls to the default branch and does nothing.
            int action = intent.getIntExtra("SERVICE_ACTION", 0);
            switch (action) {
                case 1: //连接设备
                    BluetoothDevice device = intent.getParcelableExtra("EXTRA_DEVICE");
                    connectDevice(device);
                    break;
                case 2: //发送数据
                    String data = intent.getStringExtra("EXTRA_BLUETOOTH_DATA");
                    sendData(data);
                    break;

                default:
                    break;
            }
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so a pending connect or send is repeated.
        return Service.START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // -1 is the denied result. onBind runs outside a binder call, so this checks this process;
        // the manifest's android:permission keeps other callers without the permission out.
        if (checkCallingOrSelfPermission("com.zalteto.permission.Bluetooth") == -1) {
            return null;
        } else {
            return binder;
        }
    }

    @Override
    public void onConnectionChanged(boolean connect, BluetoothDevice device) {
        LogToFile.write("GlassConnectStateChanged----" + (connect ? "已连接" : "断开"));

        // On connect this reads device.getName(), so a connected report needs a non-null device.
        updateForegroundState(connect, device);

        Logs.logInfo("" + connect);

        // beginBroadcast must be paired with finishBroadcast; a RemoteException from a dead client
        // is caught per item so the remaining clients still get the event.
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onConnectionChanged(connect);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();

        // Reports 2 for connected and 0 for disconnected; unlike the data broadcast in onMessage,
        // no receiver permission is required.
        sendBroadcast(new Intent("com.zalteto.bluetooth.SSP_STATE_CHANGE")
                .putExtra("EXTRA_BLUETOOTH_SPP_CONNECT_STATE", connect ? 2 : 0));


        GlassBluetoothServiceAssist.getInstance().onConnectionChanged(connect);
        //连接断开时
        if (!connect) {
            // Each disconnect report queues another attempt one second later, and a successful
            // connection resets the counter, so the 50-attempt limit in tryReconnect applies to
            // each run of failures.
            scheduleReconnect();
        } else {
            //连接上后，reconnectCount重置为0
            reconnectCount = 0;
        }

    }

    /**
     * 断开时，重连
     */
    private void scheduleReconnect() {

        Logs.logDebug("checkReConnectionDevice");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                autoReconnect();
            }
        }, 1000l);
    }

    void autoReconnect() {

        // Reads the cached auto-connect setting; a read error is logged and no attempt is made,
        // leaving the counter as it is.
        RxDiskCache.get("key_auto_connection_bluetooth", AutoConnectedBlueDevice.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            AutoConnectedBlueDevice autoConnectedBlueDevice = o;
            tryReconnect(autoConnectedBlueDevice);
        }, throwable -> {
            throwable.printStackTrace();
            Logs.logDebug("获取重连配置错误");
        });
    }


    void tryReconnect(@Nullable AutoConnectedBlueDevice autoConnectedBlueDevice) {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // A null setting, disabled auto-connect or no Bluetooth hardware each reset the counter
        // and make no attempt.
        if (autoConnectedBlueDevice == null) {
            reconnectCount = 0;
            Logs.logDebug("autoConnectedBlueDevice == null");
        } else if (!autoConnectedBlueDevice.isAuto) {
            reconnectCount = 0;
            Logs.logDebug("autoConnectedBlueDevice.isAuto == false");
        } else if (adapter == null) {
            reconnectCount = 0;
            Logs.logDebug("adapter == " + null);
        } else {
            //需要重连
            Logs.logDebug("当前重试连接次数: " + reconnectCount);
            // Only bonded devices are candidates, matched by address against the cached
            // blueDevice; the first match is counted and connected. With no match the counter
            // stays and nothing more is scheduled here. At 50 the counter resets without an
            // attempt, so a later disconnect starts a fresh run of 50.
            if (reconnectCount < 50) {
                Set<BluetoothDevice> set = adapter.getBondedDevices();
                for (BluetoothDevice item : set) {
                    if (item.getAddress().equals(autoConnectedBlueDevice.blueDevice)) {

                        reconnectCount++;
                        Logs.logDebug("当前重试连接device: " + item.getName() + ",次数: " + reconnectCount);
                        connectDevice(item);
                        return;
                    }
                }
                Logs.logDebug("未找到和重连设备一致的绑定设备");
            } else {
                reconnectCount = 0;
            }
        }
    }

    private void updateForegroundState(boolean connect, BluetoothDevice device) {
        // Connected: shows a notification with the device name, moves to the foreground under id 1
        // and takes a partial wake lock so the CPU keeps running with the screen off.
        // Disconnected: leaves the foreground, removes the notification and releases the lock if
        // held.
        if (connect) {//已连接

            Intent startActivityIntent = new Intent(this, MainActivity.class);
            NotificationHelper notif = new NotificationHelper(this)
                    .setActivityIntentDefault(startActivityIntent)
                    .setTicker(getString(R.string.notification_connected) + device.getName())
                    .setContentTitle(this.getString(R.string.notification_content_title))
                    .setContentText(this.getString(R.string.notification_connected) + device.getName());

            startForeground(1, notif.build());

            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "GlassBluetoothService");
            }
            wakeLock.acquire();
        } else {//断开
            stopForeground(true);

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onMessage(String data) {
        // Empty messages skip the JSON log but are still forwarded to every listener.
        if (!TextUtils.isEmpty(data)) {
            Logs.logJson(data);
        }

        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).receiveData(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();

        // Received data only reaches receivers holding com.zalteto.permission.Bluetooth.
        sendBroadcast(new Intent("com.zalteto.glass.bluetooth.action.RECEIVED_DATA").putExtra("EXTRA_DATA", data),
                "com.zalteto.permission.Bluetooth");

        // The assistant decodes the text into a typed message and acts on it.
        GlassBluetoothServiceAssist.getInstance().onDataReceived(data);
    }

    private void connectDevice(BluetoothDevice device) {
        connector.connect(device);
    }

    private void disconnectDevice() {
        connector.disconnect();
    }

    /**
     * Reached from three paths: start intents with action 2, RxBus TAG_SEND_DATA events and the
     * binder's sendData.
     */
    @RxBusReact(tag = "TAG_SEND_DATA")
    protected void sendData(String data) {
        Logs.logJson(data);
        connector.sendData(data);
    }


    /**
     * Holds the AIDL listeners; RemoteCallbackList drops a client whose process dies, so the
     * fan-out loops need no manual cleanup.
     */
    private RemoteCallbackList<IGlassBluetoothCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Calls from other processes run on binder threads, so these methods reach the connector and
     * the assistant off the main thread.
     */
    private IGlassBluetoothService.Stub binder = new IGlassBluetoothService.Stub() {

        @Override
        public void connectDevice(BluetoothDevice device) throws RemoteException {
            GlassBluetoothService.this.connectDevice(device);
        }

        @Override
        public void cancelDiscovery() throws RemoteException {

        }

        @Override
        public void disconnectDevice() throws RemoteException {
            GlassBluetoothService.this.disconnectDevice();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return connector.isConnected();
        }

        @Override
        public BluetoothDevice getConnectedDevice() throws RemoteException {
            return connector.getConnectedDevice();
        }

        @Override
        public void sendData(String data) throws RemoteException {
            GlassBluetoothService.this.sendData(data);
        }

        @Override
        public GlassConfigData getGlassConfig() throws RemoteException {
            return GlassBluetoothServiceAssist.getInstance().getConfigData();
        }

        @Override
        public void saveGlassConfig(GlassConfigData data) throws RemoteException {
            GlassBluetoothServiceAssist.getInstance().setConfigData(data);
        }

        @Override
        public void registerCallback(IGlassBluetoothCallback callback) throws RemoteException {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IGlassBluetoothCallback callback) throws RemoteException {
            callbacks.unregister(callback);
        }
    };
}
