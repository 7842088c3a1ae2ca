/*
 * Runs the phone-side Wi-Fi hotspot over which the glass uploads its photos and videos,
 * coordinating with the glass through Bluetooth messages. A sync starts with checkAndSync, which
 * marks the service running and opens the hotspot or, if it is already up, sends the SSID and key
 * to the glass. Connection reports from Bluetooth or from the hotspot feed updateConnection, which
 * starts a watchdog thread once connected. Each received file is written to the media directory,
 * recorded in the database and MediaStore, and reported to bound clients. The last file ends the
 * sync, and an error fails it. The running flag and connect state are shared across binder, bus
 * and watchdog threads through synchronized accessors.
 */
package com.zalteto.app.xiaoqi.glass;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.FileTool;

import com.zalteto.app.xiaoqi.Constants;
import com.zalteto.app.xiaoqi.aidl.IGlassWifiApCallback;
import com.zalteto.app.xiaoqi.aidl.IGlassWifiApService;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataMediaSync;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifi;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.libs.wlanhotspot.glass.GlassWLANServiceService;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataMedia;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GlassWifiApService extends GlassWLANServiceService {

    /**
     * True while a sync session is active; read and written only through isRunning/setRunning so
     * binder, bus and watchdog threads see one value.
     */
    private boolean running = false;
    /**
     * Whether Wi-Fi was on when startConnect opened the hotspot, so stopConnect can turn it back
     * on once.
     */
    private boolean wifiWasEnabled = false;
    private GlassConnectState connectState = GlassConnectState.Disconnected;
    /**
     * When true, the watchdog closes the hotspot after it finds the service idle or disconnected;
     * set by bound clients.
     */
    private boolean autoDisconnect = true;
    /**
     * Total files announced by the glass for the current sync, and the 1-based position of the
     * latest one; both are reset to 0 whenever running is cleared.
     */
    private int syncCount;
    private int syncIndex;
    private TaskCheckThread checkThread;
    private String saveDir;

    /**
     * Every broadcast below pairs beginBroadcast with finishBroadcast, since a new broadcast
     * cannot begin until the previous one is finished.
     */
    private RemoteCallbackList<IGlassWifiApCallback> callbacks = new RemoteCallbackList<>();
    private IGlassWifiApService.Stub binder = new IGlassWifiApService.Stub() {
        @Override
        public void startConnect() throws RemoteException {
            GlassWifiApService.this.startConnect();
        }

        @Override
        public void stopConnect() throws RemoteException {
            GlassWifiApService.this.stopConnect();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return GlassWifiApService.this.isConnected();
        }

        @Override
        public void setAutoDisconnect(boolean auto) throws RemoteException {
            autoDisconnect = auto;
        }

        @Override
        public void checkAndSync() throws RemoteException {
            GlassWifiApService.this.checkAndSync();
        }

        @Override
        public boolean isSyncing() throws RemoteException {
            return GlassWifiApService.this.isSyncing();
        }

        @Override
        public int getSyncCount() throws RemoteException {
            return syncCount;
        }

        @Override
        public int getSyncIndex() throws RemoteException {
            return syncIndex;
        }

        @Override
        public void registerCallback(IGlassWifiApCallback cb) throws RemoteException {
            callbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IGlassWifiApCallback cb) throws RemoteException {
            callbacks.unregister(cb);
        }

        @Override
        public void updateConnection(boolean connected) throws RemoteException {
            GlassWifiApService.this.updateConnection(connected);
        }

        @Override
        public void reset() throws RemoteException {
            // Reset is the same as stopConnect: it ends the sync, closes the hotspot and restores
            // Wi-Fi.
            GlassWifiApService.this.stopConnect();
        }

        @Override
        public boolean isRunning() throws RemoteException {
            return GlassWifiApService.this.isRunning();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Inside a transaction this checks the remote caller, so calls from apps without the
            // WLAN permission are refused before any method runs.
            if (checkCallingOrSelfPermission("com.zalteto.permission.WLAN") == PackageManager.PERMISSION_DENIED) return false;
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onBind runs outside a binder call, so this checks this process; the manifest's
        // android:permission keeps other callers without the WLAN permission out.
        int permission = checkCallingOrSelfPermission("com.zalteto.permission.WLAN");
        if (permission == PackageManager.PERMISSION_DENIED) return null;
        else return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        saveDir = Constants.getMediaDir(this);
        GlassWifiApServiceAssist.initDataParser();
        // Registers this service for @RxBusReact handlers such as the "wifi_state" one below;
        // onDestroy unregisters it.
        RxBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Closes the hotspot on destroy and turns Wi-Fi back on if it was on before the hotspot
        // was opened. Runs before super.onDestroy, which drops the WLANManager.
        stopConnect();
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    //应该开启wifi热点
    protected synchronized void startConnect() {
        // A second call while already connected does nothing. Otherwise it asks the glass over
        // Bluetooth for its Wi-Fi state and marks the link Connecting. If the hotspot is already
        // ready, the config goes out at once. If not, the config waits for
        // onWifiApStateChanged(true).
        if (!isConnected()) {
            sendWifiState();
            setConnectState(GlassConnectState.Connecting);
            if (!isWifiApReady()) {
                wifiWasEnabled = getWLANManager().isWifiEnable();
                openWifiAp();
            } else sendWifiConfig();
        }
    }

    protected synchronized void stopConnect() {
        setRunning(false);
        closeWifiAp();
        // Written directly rather than through setConnectState; this method already holds the same
        // lock.
        connectState = GlassConnectState.Disconnected;
        if (wifiWasEnabled) {
            getWLANManager().openWifi();
            wifiWasEnabled = false;
        }
    }

    protected void checkAndSync() {
        // Starting is ignored while a sync runs. Running must be set before startConnect, because
        // sendWifiConfig and updateConnection do nothing otherwise.
        if (!isSyncing()) {
            Logs.logInfo("  onCheck to syncMedia   ---------");
            setRunning(true);
            startConnect();
        }
    }

    private boolean isSyncing() {
        return isRunning();
    }

    private void broadcastProgress(int count) {
        // Tells each client the total count when the first file (index 0) arrives. A failing
        // client is logged and skipped, so the others are still told.
        int i = callbacks.beginBroadcast();
        for (int j = 0; j < i; j++) {
            try {
                callbacks.getBroadcastItem(j).onMediaSyncStart(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private void addMedia(GlassImage img, int count, int index) {
        SQLiteActionFactory.getGlassImageAction().insert(img);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, img.getName());
        cv.put(MediaStore.MediaColumns.DATA, img.getUri());
        // Type 0 is stored as a JPEG image and any other type as an MP4 video, in the matching
        // MediaStore collection.
        cv.put(MediaStore.MediaColumns.MIME_TYPE, img.getType() == 0 ? "image/jpeg" : "video/mp4");
        getContentResolver().insert(img.getType() == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        //更新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + img.getUri())));

        int j = callbacks.beginBroadcast();
        for (int i = 0; i < j; i++) {
            try {
                callbacks.getBroadcastItem(i).onMediaReceived(img, count, index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
        // Index is 0-based, so with count 3 the file at index 2 satisfies 3 == 2 + 1 and ends the
        // sync.
        if (count == (index + 1)) finishSync();
    }

    private void finishSync() {
        Logs.logInfo("onMediaSyncFinish----------------");
        //发送完成同步信号
        sendMediaSync();
        setRunning(false);
        int i = callbacks.beginBroadcast();
        for (int j = 0; j < i; j++) {
            try {
                callbacks.getBroadcastItem(j).onMediaSyncFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private void failSync() {
        Logs.logInfo("onMediaSyncFailure-------------------");
        // Ends the session the same way as finishSync, including the Bluetooth signal to the
        // glass, but clients get onMediaSyncFailure instead.
        sendMediaSync();
        setRunning(false);
        int i = callbacks.beginBroadcast();
        for (int j = 0; j < i; j++) {
            try {
                callbacks.getBroadcastItem(j).onMediaSyncFailure();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    protected void onReceiveMedia(GlassDataMedia data, DataInputStream in) {
        super.onReceiveMedia(data, in);
        Logs.logInfoWithTag("GlassWifiApService", "onReceive a media");
        Logs.logJson(data.toString());
        // A count of 0 means the glass has nothing to send, so the sync finishes at once without
        // writing a file.
        if (data.getCount() == 0) {
            finishSync();
        } else {
            if (data.getIndex() == 0) {
                broadcastProgress(data.getCount());
            }
            syncCount = data.getCount();
            // Stored 1-based for getSyncIndex: index 0 of 5 reports 1 of 5.
            syncIndex = data.getIndex() + 1;
            String filename = new File(data.getPath()).getName();
            // Only the glass path's last name is kept, so a later file with the same name
            // overwrites the earlier local copy.
            String path = saveDir + filename;
            File file = new File(path);
            FileTool.prepareFile(path);
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the stream until read returns 0 or -1. The finally block closes the
                    // file even when the copy throws.
                    while ((len = in.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                        output.flush();
                    }
                } finally {
                    output.close();
                }
                //添加媒体数据
                GlassImage image = new GlassImage();
                image.setTime(data.getTime());
                image.setName(filename);
                image.setUri(file.getAbsolutePath());
                image.setGlassUri(data.getPath());
                image.setType(GlassImage.getType(data.getPath()));
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Only the header is decoded, to fill outWidth/outHeight without allocating
                // pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                image.setWidth(opt.outWidth);
                image.setHeight(opt.outHeight);
                addMedia(image, data.getCount(), data.getIndex());
            } catch (Exception e) {
                e.printStackTrace();
                failSync();
            }
        }
    }

    /**
     * Ignored unless a sync is running. A connect report marks the link Connected and starts the
     * watchdog, once. A disconnect report fails the sync only if the link was Connected.
     */
    protected final synchronized void updateConnection(boolean nowConnected) {
        Logs.logInfo("监测glass热点连接最终状态改变 " + nowConnected);
        if (isRunning()) {
            if (nowConnected) {
                if (!isConnected()) {
                    setConnectState(GlassConnectState.Connected);
                    startCheckThread();
                }
            } else {
                if (isConnected() && isSyncing()) {
                    setRunning(false);
                    failSync();
                }
            }
        }
    }

    @RxBusReact(tag = "wifi_state")
    public void onGlassBluetoothCheckedWifiApStateChanged(BluetoothDataWifiState state) {
        Logs.logInfo("蓝牙获取到glass热点连接状态改变 " + state.isConnected());
        // Counts as connected only when the glass reports a connection and names this hotspot's
        // SSID, so a link to another network does not qualify.
        boolean nowConnected = state.isConnected() && state.getName().equals(getWifiApSSID());
        updateConnection(nowConnected);
    }

    @Override
    protected void onGlassConnectedWifiApStateChanged(boolean connected) {
        Logs.logInfo("本地获取到有glass加入或退出热点 " + connected);
        // The local join/leave signal is used only while Bluetooth is down. Otherwise the
        // Bluetooth report above decides.
        if (!(GlassBluetoothServiceAssist.getInstance().isBluetoothConnected())) {
            updateConnection(connected);
        }
    }

    @Override
    protected void onWifiApStateChanged(boolean enabled) {
        super.onWifiApStateChanged(enabled);
        //监听热点状态 开启热点就是准备
        if (enabled) {
            // Once the hotspot is ready during a sync, the watchdog starts and the glass receives
            // the credentials. When the hotspot goes down, the connection is reported lost and the
            // watchdog is told to stop.
            if (isWifiApReady()) {
                if (isRunning()) {
                    startCheckThread();
                    sendWifiConfig();
                }
            }
        } else {
            updateConnection(false);
            stopCheckThread();
        }
    }

    //发送wifi配置信息
    private void sendWifiConfig() {
        if (isRunning()) {
            String key = "YOUR_WIFI_AP_PASSWORD";
            WifiConfiguration configuration = getWLANManager().getWifiApConfiguration();
            // Uses the hotspot's configured pre-shared key when a configuration is available, and
            // the fallback key otherwise.
            if (configuration != null) {
                key = configuration.preSharedKey;
            }
            GlassBluetoothServiceAssist.getInstance().handleData(new BluetoothDataWifi(getWifiApSSID(), key, "", 1));
        }
    }

    //通过蓝牙发送wifi状态
    private void sendWifiState() {
        GlassBluetoothServiceAssist.getInstance().handleData(new BluetoothDataWifiState());
    }

    //发送同步完成信号到蓝牙
    private void sendMediaSync() {
        GlassBluetoothServiceAssist.getInstance().handleData(new BluetoothDataMediaSync(1));
    }


    private synchronized boolean isRunning() {
        return running;
    }

    /**
     * Clearing the flag also zeroes the progress counters, so getSyncCount/getSyncIndex read 0
     * between syncs.
     */
    private synchronized void setRunning(boolean run) {
        running = run;
        if (!run) {
            syncCount = 0;
            syncIndex = 0;
        }
    }


    private synchronized boolean isConnected() {
        return connectState == GlassConnectState.Connected;
    }

    private synchronized void setConnectState(GlassConnectState state) {
        connectState = state;
    }

    /**
     * At most one watchdog runs. stopCheckThread only clears its flag, so the thread ends after
     * its current 2-second sleep.
     */
    private void startCheckThread() {
        if (checkThread == null) {
            checkThread = new TaskCheckThread();
            checkThread.start();
        }
    }

    private void stopCheckThread() {
        if (checkThread != null) {
            checkThread.running = false;
            checkThread = null;
        }
    }

    class TaskCheckThread extends Thread {
        private boolean running = true;

        @Override
        public void run() {
            // Loops while its own flag is set and the socket channel runs. Every 2 seconds it
            // checks whether a sync is running and the link is Connected, and if not, asks for
            // disconnection.
            while (running & getSocketChannel().isRunning()) {
                if (isRunning() && isConnected()) {
                    checkDisconnect(false);
                } else {
                    checkDisconnect(true);
                }
            }
        }

        private void checkDisconnect(boolean disconnect) {
            Logs.logInfo("should close ? " + disconnect + " disconnect ? " + (autoDisconnect & disconnect));
            try {
                sleep(2000);
                if (disconnect) {
                    // Closing happens only when autoDisconnect is set. Otherwise the check just
                    // logs and sleeps again.
                    if (autoDisconnect) stopConnect();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    enum GlassConnectState {
        Connecting, Connected, Disconnected
    }
}
