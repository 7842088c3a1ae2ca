/*
 * Runs on the device that joins a hotspot. When Wi-Fi connects to the SSID set by intent, it opens
 * the shared socket channel toward the hotspot owner. Intents queue sync or finish tasks, and one
 * worker thread drains them, waiting while the channel is down or the queue is empty. A sync task
 * queries the media store for camera photos and videos and sends each one the peer does not
 * already list; a finish task removes the connected network. Joining another network, a failed
 * connection or Wi-Fi being disabled closes the channel.
 */
package com.zalteto.libs.wlanhotspot.glass;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.zalteto.libs.wlanhotspot.WLANSocketChannelService;
import com.zalteto.libs.wlanhotspot.WLANStateReceiver;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataMedia;
import com.zalteto.libs.wlanhotspot.glass.writer.GlassMediaSyncWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GlassWLANClientService extends WLANSocketChannelService {
    public static final String ACTION_SYNC_MEDIA = "sync_media";
    public static final String ACTION_SYNC_MEDIA_FINISH = "sync_media_finish";
    public static final String ACTION_SET_TARGET_WIFI_HOT_SSID = "target_wifi_hot_ssid";
    public static final String EXTRA_SYNC_MEDIA_EXISTS_LIST = "media_exists_list";

    public static final String EXTRA_WIFI_HOT_SSID = "extra_wifi_hot_ssid";
    public static final String SERVICE_ACTION = "SERVICE_ACTION";
    private static final String TAG = "GlassWifiAp";

    /**
     * Only media whose stored path starts with the public DCIM/Camera folder is ever sent.
     */
    private static final String IMAGE_MEDIA_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera").getAbsolutePath();
    /**
     * Column order matters: index 0 (file path) is read from each row and index 2 (date added)
     * orders both queries.
     */
    private static final String[] MEDIA_PROJECTS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
    /**
     * Written in onCreate/onDestroy and read by TaskThread on another thread; once cleared, the
     * worker loop ends within about a second.
     */
    private volatile boolean isRunning = false;
    private TaskThread mTaskThread;
    /**
     * Filled from onStartCommand and drained only by TaskThread.
     */
    private LinkedBlockingQueue<GlassTask> mTasks = new LinkedBlockingQueue<>();
    /**
     * Target hotspot SSID without quotes; it is null until set by intent and is reset to null when
     * a different network is joined.
     */
    private String wifiHotSSID;
    private WLANStateReceiver mReceiver = new WLANStateReceiver() {
        @Override
        public void onConnectWifiSuccess(NetworkInfo duplicate, WifiInfo info) {
            super.onConnectWifiSuccess(duplicate, info);
            Log.i(TAG, "onConnectWifiSuccess " + info.getSSID() + "  flag ?" + info.getSSID().startsWith("ZALTETO_GLASS_"));
            // WifiInfo reports the SSID wrapped in double quotes, so they are stripped before
            // comparing with the unquoted target.
            if (info.getSSID().replace("\"", "").equals(wifiHotSSID)) {
                onConnectWifiApSuccess();
            } else {
                onConnectWifiApFailure();
                wifiHotSSID = null;
            }
        }

        @Override
        public void onConnectWifiFail(NetworkInfo info) {
            super.onConnectWifiFail(info);
            onConnectWifiApFailure();
        }

        @Override
        public void onWifiStateChanged(int state, int old) {
            super.onWifiStateChanged(state, old);
            // Only the fully disabled state closes the channel; the other Wi-Fi states are ignored
            // here.
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                onWifiClosed();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver.register(this);
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without the action extra leaves everything unchanged.
        if (intent != null && intent.hasExtra(SERVICE_ACTION)) {
            switch (intent.getStringExtra(SERVICE_ACTION)) {
                case ACTION_SYNC_MEDIA:
                    // The extra lists paths the peer already has; when it is null, nothing is
                    // excluded.
                    addTask(new GlassTask(GlassTask.TASK_SYNC, intent.getStringArrayListExtra(EXTRA_SYNC_MEDIA_EXISTS_LIST)));
                    break;
                case ACTION_SYNC_MEDIA_FINISH:
                    addTask(new GlassTask(GlassTask.TASK_FINISH, null));
                    break;
                case ACTION_SET_TARGET_WIFI_HOT_SSID:
                    // Quotes are stripped so the value matches the unquoted SSID compared on
                    // connect.
                    wifiHotSSID = intent.getStringExtra(EXTRA_WIFI_HOT_SSID);
                    if (!TextUtils.isEmpty(wifiHotSSID)) {
                        wifiHotSSID = wifiHotSSID.replace("\"", "");
                    }
                    break;
            }
        }
        // Asks the system to restart the service and resend the last intent if the process is
        // killed.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mReceiver.unRegister();
        isRunning = false;
    }

    /**
     * Queues a task and starts the single worker thread on first use. A sync task is dropped while
     * another sync is pending, because equality compares only type; finish tasks always queue, so
     * two finishes both run.
     */
    private void addTask(GlassTask task) {
        Log.i(TAG, "addTask  task is " + task.type);
        boolean add = true;
        if (task.type == GlassTask.TASK_SYNC) {
            add = !mTasks.contains(task);
        }
        if (add) {
            mTasks.add(task);
        }
        if (mTaskThread == null) {
            mTaskThread = new TaskThread();
            mTaskThread.start();
        }
    }

    /**
     * The only consumer of mTasks; it polls about once a second instead of blocking on the queue.
     */
    class TaskThread extends Thread {
        private int count;
        private static final int MAX_WAIT_TIME = 50;

        @Override
        public void run() {
            while (isRunning) {
                // Tasks stay queued while the channel is down, so a sync requested before
                // connecting runs once the socket is up.
                if (!getSocketChannel().isRunning()) {
                    Log.i(TAG, "TaskThread running but socket is not running!");
                    await();
                    continue;
                }
                if (mTasks.isEmpty()) {
                    Log.i(TAG, "TaskThread running but mTasks is empty!");
                    await();
                    continue;
                }
                // remove() throws on an empty queue; the check above covers it because only this
                // thread removes.
                GlassTask tasks = mTasks.remove();
                Log.i(TAG, "TaskThread running  tasks is " + tasks);
                switch (tasks.type) {
                    case GlassTask.TASK_SYNC:
                        // The payload comes from getStringArrayListExtra and may be null, which
                        // onSyncMedia accepts.
                        ArrayList<String> medias = (ArrayList<String>) tasks.obj;
                        onSyncMedia(medias);
                        break;
                    case GlassTask.TASK_FINISH:
                        // Removes the saved network for whichever SSID is connected at this
                        // moment.
                        disconnect();
                        break;
                }
                if (mTasks.isEmpty()) {
                    await();
                }
            }
        }

        /**
         * An interrupt is only logged; the loop keeps running.
         */
        private void await() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void disconnect() {
        getWLANManager().removeNetwork(getWLANManager().getWifiInfoConnected().getSSID());
    }

    /**
     * Collects camera JPEG photos, then MP4 videos, each group newest first by date added, skips
     * paths listed in medias, and sends them one at a time through sendDataSync. Paths are
     * compared as exact strings, so the peer's list must hold the same absolute paths.
     */
    private void onSyncMedia(List<String> medias) {
        Log.i(TAG, "onSyncMedia " + medias + " " + (medias == null ? 0 : medias.size()));
        List<File> _medias = new ArrayList<>();
        Cursor _images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTS, null, null,
                MEDIA_PROJECTS[2] + " DESC");
        try {
            // A null or empty cursor adds nothing; the finally closes the cursor even if a column
            // lookup throws.
            if (_images != null && _images.getCount() > 0) {
                _images.moveToFirst();
                do {
                    String path = _images.getString(_images.getColumnIndexOrThrow(MEDIA_PROJECTS[0]));
                    // The extension test ignores case, but the folder prefix test is
                    // case-sensitive.
                    if (path != null && (path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".jpg"))
                            && path.startsWith(IMAGE_MEDIA_PATH)
                            && (medias == null || !medias.contains(path))) {
                        _medias.add(new File(path));
                    }
                } while (_images.moveToNext());
            }
        } finally {
            if (_images != null) {
                _images.close();
            }
        }

        Cursor _videos = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTS, null, null,
                MEDIA_PROJECTS[2] + " DESC");
        try {
            if (_videos != null && _videos.getCount() > 0) {
                _videos.moveToFirst();
                do {
                    String path = _videos.getString(_videos.getColumnIndexOrThrow(MEDIA_PROJECTS[0]));
                    if (path != null && (path.toLowerCase().endsWith(".mp4"))
                            && path.startsWith(IMAGE_MEDIA_PATH)
                            && (medias == null || !medias.contains(path))) {
                        _medias.add(new File(path));
                    }
                } while (_videos.moveToNext());
            }
        } finally {
            if (_videos != null) {
                _videos.close();
            }
        }

        // With nothing new, one record with a null path and count 0 is still sent.
        if (_medias.size() == 0) {
            sendDataSync(new GlassMediaSyncWriter(new GlassDataMedia(null, 0L, 0, 0), null));
        } else {
            for (int i = 0; i < _medias.size(); i++) {
                File f = _medias.get(i);
                Log.i(TAG, "sendMedia " + f.getAbsolutePath());
                // Each record carries the total and its zero-based index; for example, three files
                // go out with index 0, 1 and 2, each with total 3.
                sendDataSync(new GlassMediaSyncWriter(new GlassDataMedia(f.getAbsolutePath(), f.lastModified(), _medias.size(), i), f.getAbsolutePath()));

            }
        }
    }

    protected void onConnectWifiApSuccess() {
        Log.i(TAG, "onConnectWifiApSuccess");
        setConnectService(true);
    }

    protected void onConnectWifiApFailure() {
        setConnectService(false);
    }

    protected void onWifiClosed() {
        setConnectService(false);
    }

    /**
     * True opens the channel, sets its remote address to the hotspot owner's host address, then
     * calls beat(); false closes the channel and clears the remote address.
     */
    protected void setConnectService(boolean connect) {
        Log.i(TAG, "onConnectServiceStateChanged    ------------------------->" + connect);
        if (connect) {
            getSocketChannel().open();
            getSocketChannel().setRemoteAddress(getWLANManager().getWifiApOwnerHostAddress());
            getSocketChannel().beat();
        } else {
            getSocketChannel().close();
            getSocketChannel().setRemoteAddress(null);
        }
    }

    /**
     * Checks whether the name contains one of the extensions in all-lower or all-upper case, at
     * any position in the name.
     */
    boolean isMediaFile(File f) {
        return f.getName().contains(".png") || f.getName().contains(".PNG")
                || f.getName().contains(".jpg") || f.getName().contains(".JPG")
                || f.getName().contains(".jpeg") || f.getName().contains(".JPEG")
                || f.getName().contains(".mp4") || f.getName().contains(".MP4")
                ;
    }
}
