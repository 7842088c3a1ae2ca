/*
 * Downloads an update APK with the system DownloadManager and starts its installation. While the
 * state is None, onStartCommand takes a Version extra, enqueues the download and remembers its id
 * and target path. A receiver registered in onCreate waits for the completion broadcast carrying
 * that id and checks the download status. It then installs on success or records DownLoadError,
 * and stops the service either way. Once a download has begun, the state field makes later start
 * commands ignore new versions.
 */
package com.zalteto.app.xiaoqi.service.http;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.FileTool;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.Version;

import java.io.File;

public class VersionUpdateService extends Service {
    public VersionUpdateService() {
    }

    /**
     * Each new service instance starts at None.
     */
    State state = State.None;
    Version version;
    /**
     * Id returned by enqueue. Completion broadcasts for other downloads are ignored by comparing
     * against it.
     */
    long downloadId;
    String downloadPath;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no id.
            long dId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if(dId == downloadId) {
                Logs.logErrorWithTag("VersionUpdateService", "下载完成");
                DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                // The completion broadcast is sent for failed downloads too, so the status is
                // queried before installing.
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(dId));
                boolean ok = false;
                if(c != null) {
                    if(c.moveToFirst()) {
                        // Only STATUS_SUCCESSFUL counts. A null or empty cursor leaves ok false.
                        ok = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    }
                    c.close();
                }
                if(ok) {
                    FileTool.installApk(VersionUpdateService.this, downloadPath);
                } else {
                    state = State.DownLoadError;
                }
                // The service stops whether installation starts or the download failed.
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter downloadCompleteIntent = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for the service's whole lifetime and unregistered in onDestroy, so no
        // completion is handled after the service ends.
        registerReceiver(downloadReceiver, downloadCompleteIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated starts while Downloading or after DownLoadError are ignored, as is a null
        // intent.
        if(state == State.None && intent != null) {
            if(intent.hasExtra("EXTRA_VERSION")) {
                version = intent.getParcelableExtra("EXTRA_VERSION");
                startDownload();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    void startDownload(){
        // Without a version or download URI nothing is enqueued and the state stays None, so a
        // later start can try again.
        if(version != null && !TextUtils.isEmpty(version.getDownloadUri())) {

            // The file name is the URI part after the last slash, appended directly to
            // Joy.getDownloadPath(). A URI ending in /pkg/app-2.apk gives the download path plus
            // app-2.apk.
            downloadPath = Joy.getDownloadPath() + version.getDownloadUri().substring(version.getDownloadUri().lastIndexOf("/") + 1);

            Logs.logErrorWithTag("VersionUpdateService", "downPath " + downloadPath);

            DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUri()));
            // The APK MIME type lets the system open the file with the package installer.
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle(getString(R.string.app_name));
            request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
            request.setDescription(getString(R.string.update_download_description, version.getVersion()));
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // enqueue returns at once; the result arrives later through downloadReceiver.
            downloadId = dm.enqueue(request);

            state = State.Downloading;
        }
    }

    enum  State{
        None, Downloading, DownLoadError
    }
}
