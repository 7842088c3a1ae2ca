/*
 * Shows media copied from the glasses in a three-column grid and pulls new photos and videos over
 * Wi-Fi. A sync runs as a chain of callbacks: the sync menu item opens or reuses the phone's
 * hotspot, its credentials go to the glasses over Bluetooth, and a Wi-Fi state event confirms the
 * shared network. A file-service request follows, and its success triggers an HTTP listing whose
 * new entries are downloaded one at a time into SQLite and MediaStore. hotspotRequested gates each
 * step, and dismissing the progress dialog stops the chain. Deleting selected items waits for a
 * Bluetooth state event before local records go.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Logs;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.rey.material.widget.ProgressView;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.BlueDataFileSystem;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifi;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.bean.image.GlassMedia;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.http.model.ReGlassFileServiceModel;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.glass.adapter.MediaAdapter;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.utils.WifiUtils;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.widght.MediaItemDecoration;
import com.zalteto.libs.wlanhotspot.WLANStateReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GlassMediaActivity2 extends BluetoothBaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Downloads are written under the public DCIM/Camera folder.
     */
    public final static String cameraPath = Environment.getExternalStoragePublicDirectory(Environment
            .DIRECTORY_DCIM+"/Camera").getAbsolutePath();

    @InjectView(R.id.recycler_media)
    RecyclerView mRecycler;
    @InjectView(R.id.view_state)
    ViewFlipper mViewFlipper;
    @InjectView(R.id.choose) TextView chooseAll;
    @InjectView(R.id.view_function) LinearLayout mViewFunction;
    private MediaAdapter mediaAdapter;
    /**
     * Reused buffer that getSelectedMedia clears and refills on each call, so a list it returned
     * changes at the next call.
     */
    private ArrayList<GlassImage> selectedImages = new ArrayList<>();
    private MenuItem cancelMenuItem;
    private MenuItem selectMenuItem;

    private WifiUtils wifiUtils;
    /**
     * Set when a sync starts and cleared by stopSync; the hotspot, Wi-Fi and file-service
     * callbacks act only while it is true.
     */
    private boolean hotspotRequested = false;
    private MediaProgressDialog progressDialog;
    private boolean allChosen=false;

    /**
     * Only a successful hotspot start acts: it resumes the sync by calling connectWifi again,
     * which now finds the hotspot on and sends its credentials.
     */
    private WLANStateReceiver wlanReceiver = new WLANStateReceiver() {
        @Override
        public void onWifiApClosed() {
            Logs.logDebug("onWifiApClosed");
        }

        @Override
        public void onWifiApOpenFail() {
            Logs.logDebug("onWifiApOpenFail");
        }

        @Override
        public void onWifiApOpenSuccess() {
            Logs.logDebug("onWifiApOpenSuccess");
            if(hotspotRequested)connectWifi();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_media);
        ButterKnife.inject(this);
        initViews();
        loadLocalMedia();
    }


    /**
     * Registers the hotspot receiver and sends a Wi-Fi state request to the glasses over Bluetooth
     * before setting up the grid.
     */
    private void initViews() {
        wlanReceiver.register(this);
        wifiUtils = new WifiUtils(this);
        connectGlass(new BluetoothDataWifiState()).subscribe();
        mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler.addItemDecoration(new MediaItemDecoration(this));
        mediaAdapter = new MediaAdapter(getContext(), new ArrayList<>());
        mRecycler.setAdapter(mediaAdapter);
    }

    /**
     * Fills the grid from every stored record; flipper child 1 is the grid, shown only when at
     * least one item exists.
     */
    private void loadLocalMedia() {
        mediaAdapter.setItems(SQLiteActionFactory.getGlassImageAction().queryAll());

        if (mediaAdapter.getItemCount() > 0) {
            mViewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_glass, menu);
        cancelMenuItem=menu.findItem(R.id.action_cancel);
        selectMenuItem=menu.findItem(R.id.action_select);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // A second tap while a sync is requested returns early, skipping the super call. If
            // the glasses already share a network with the phone, the file service opens at once;
            // otherwise connectWifi takes the hotspot path first.
            case R.id.action_sync:
                if (!hotspotRequested) {
                    hotspotRequested = true;
                    showProgressDialog();
                    if(isWifiReady(null))
                       openFileService(true);
                      else  connectWifi();
                } else
                    return true;
                break;
            // Entering selection mode starts with nothing selected and resets the choose-all label
            // and toggle.
            case R.id.action_select:
                setChooseMode(true);
                selectedImages.clear();
                allChosen=false;
                chooseAll.setText(getString(R.string.choose_all));
                for (GlassImage media : mediaAdapter.getItems()) {
                    media.setSelected(false);
                }
                mediaAdapter.notifyDataSetChanged();
                break;
            case R.id.action_cancel:
                setChooseMode(false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With the hotspot on, the credentials go out immediately. With it off, it is switched on, and
     * wlanReceiver calls back here once it is up. Without a requested sync nothing happens.
     */
    private void connectWifi() {
        setProgressMessage(getString(R.string.media_page_wifi_connecting));
        if (wifiUtils.isWifiApEnabled()) {
           sendWifiRequest();
        } else if (hotspotRequested) {
            wifiUtils.openWifiAp();
        }
    }

    private Subscription timeoutSubscription;

    /**
     * Arms a 30-second timeout that ends the sync unless a Bluetooth state event cancels it first,
     * then sends the hotspot SSID and password to the glasses.
     */
    private void sendWifiRequest() {
        cancelTimeout();
        timeoutSubscription = Observable.timer(30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSendTimeout);

        setProgressMessage(getString(R.string.media_page_wifi_open));
        connectGlass(new BluetoothDataWifi(wifiUtils.getApSsid(), wifiUtils.getApPassword(), "", 0)).subscribe();

    }

    void onSendTimeout(Long aLong) {
        showErrorAndDismiss(R.string.opr_time_out);
    }

    private void startSyncMedia() {
        if (hotspotRequested) {
            Logs.logDebug("onStartSyncMedia");
            setProgressMessage(getString(R.string.ref_files_from_glass));
            requestMediaList();
        }
    }

    /**
     * Blocks a second listing request; cleared when the sync completes, fails or stops.
     */
    private boolean syncing=false;
    private void requestMediaList() {
        if(!syncing) {
            syncing=true;
            String host = getGlassIp();
            // Lists the glasses' media over HTTP on an IO thread and handles the result on the
            // main thread.
            ReGlassFileServiceModel.forHost(host).listMedia().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMediaListReceived, this::onMediaListError);
        }
    }

    /**
     * An empty remainder ends the sync with a message. Otherwise the list is kept in mediaList,
     * whose size tells the download listener which index is last.
     */
    void onMediaListReceived(List<GlassMedia> medias) {
        // 过滤
        removeDownloaded(medias);

        if (medias.size() == 0) {
            showMessageAndDismiss(R.string.no_new_media);
        } else {
            mediaList = medias;
            downloadMedia(medias);
            setProgressTotal(medias.size());
        }
    }

    void onMediaListError(Throwable throwable) {
        throwable.printStackTrace();
        showErrorAndDismiss(R.string.media_page_sync_photo_error);
    }
    /**
     * Current download batch; the indexes set in downloadMedia are positions in this list.
     */
    private List<GlassMedia> mediaList;

    /**
     * An item counts as downloaded when its glass path equals a stored record's glass URI. Matches
     * are collected first and removed afterwards, so the index loop never shifts under itself.
     */
    private void removeDownloaded(List<GlassMedia> medias) {
        List<GlassImage> localImages=SQLiteActionFactory.getGlassImageAction().queryAll();
        List<GlassMedia>removed=new ArrayList<>();
        for (int i = 0; i <medias.size() ; i++) {
            GlassMedia media=medias.get(i);
            for (int j = 0; j <localImages.size() ; j++) {
                GlassImage image= localImages.get(j);
                if(media.getPath().equals(image.getGlassUri())){
                    removed.add(media);
                }
            }
        }
        medias.removeAll(removed);
    }

    /**
     * Shared by every task in a batch; each task's tag is its GlassMedia, carrying the index set
     * in downloadMedia.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateProgress(totalBytes, soFarBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            GlassMedia media = (GlassMedia) task.getTag();
            if (media.getIndex() + 1 == mediaList.size()) {
                onDownloadComplete();
            } else {
                updateProgressText(mediaList.size(), media.getIndex() + 1);
            }

            GlassImage image=toGlassImage(media);
            image.setUri(task.getPath());
            saveImage(image);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            throwable.printStackTrace();
            // Running out of space, or an error on the last item, ends the sync; other errors are
            // just printed.
            if (throwable instanceof FileDownloadOutOfSpaceException) {
                showErrorAndDismiss(R.string.error_disk_out_of_space);
            } else if (((GlassMedia) task.getTag()).getIndex() + 1 == mediaList.size()) {
                showErrorAndDismiss(R.string.media_page_sync_photo_error);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };
    /**
     * Numbers the items 0 to n-1 for the listener and queues one task each against port 8080 with
     * the URL-encoded glass path. It then starts the queue serially, so files download one at a
     * time. Without a glass IP nothing is queued.
     */
    private void downloadMedia(List<GlassMedia> medias) {
        String ip = getGlassIp();
        if (!TextUtils.isEmpty(ip)) {
            for (int i = 0; i < medias.size(); i++) {
                GlassMedia media = medias.get(i);
                media.setIndex(i);
                FileDownloader.getImpl().create("http://" + ip + ":8080/media/item?path=" + Uri.encode(media.getPath()))
                        .setPath(buildLocalPath(media.getPath()))
                        .setListener(downloadListener)
                        .setTag(media)
                        .ready();
            }
            FileDownloader.getImpl().start(downloadListener, true);
        }
    }

    /**
     * Uses the IP the glasses last reported for their Wi-Fi connection.
     */
    private String getGlassIp() {
        BluetoothDataWifiState wifiInfo=RemoteGlassConnectManager.getInstance().getConnectedWifiInfo2();
        return wifiInfo.getIpAddress();
    }

    /**
     * Unlike the two helpers below, this leaves syncing alone; the dismissal still reaches
     * stopSync through onDismiss, which clears it.
     */
    private void showMessageAndDismiss(int resId) {
        showToast(resId);
        dismissProgressDialog();
    }

    private void onDownloadComplete(){
        syncing=false;
        showMessageAndDismiss(R.string.download_complete);
    }

    private void showErrorAndDismiss(int resId) {
        syncing=false;
        showToast(resId);
        dismissProgressDialog();
    }

    /**
     * Cancels the pending sync or delete timeout, if any; both use this one field.
     */
    private void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    /**
     * Clears the in-flight flag and timeout, pauses all downloads and asks the glasses to close
     * the file service. It then drops the request flag so late callbacks are ignored.
     */
    private void stopSync(){
        syncing=false;
        cancelTimeout();
        FileDownloader.getImpl().pauseAll();
        openFileService(false);
        hotspotRequested = false;
    }

    /**
     * Type 0 marks an image and 1 a video, the codes saveImage uses to choose MIME type and
     * MediaStore table. The name holds the local file path.
     */
    private GlassImage toGlassImage(GlassMedia media){
        GlassImage image=new GlassImage();
        image.setTime(media.getCreatTime());
        image.setGlassUri(media.getPath());
        image.setType(media.isImage()?0:1);
        image.setName(buildLocalPath(media.getPath()));

        return image;
    }

    /**
     * Keeps the glass path from its last slash onward, slash included, and appends it under
     * cameraPath.
     */
    private String buildLocalPath(String glassPath){
        int index=glassPath.lastIndexOf("/");
        String fileName = glassPath.substring(index);
        String localPath = cameraPath +"/"+fileName;
        return localPath;
    }

    /**
     * Stores the record, adds it to the grid, switches to the grid and registers the file in the
     * image or video MediaStore table.
     */
    private void saveImage(GlassImage media){
        SQLiteActionFactory.getGlassImageAction().insert(media);
        mediaAdapter.addItem(media);
        mViewFlipper.setDisplayedChild(1); // 切换为grid 显示
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, media.getName());
        values.put(MediaStore.Images.Media.DATA, media.getUri());
        values.put(MediaStore.Images.Media.MIME_TYPE, media.getType() == 0 ? "image/jpeg" : "video/mp4");

        getContentResolver().insert(media.getType() == 0 ?
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
    }

    /**
     * Sends 1 to open the file service and 2 to close it; the reply arrives as a FILE_STSTEM state
     * event.
     */
    private void openFileService(boolean open) {
        Logs.logDebug("openFileService");
        setProgressMessage(getString(R.string.wait_open_file_service));
        connectGlass(new BlueDataFileSystem(open ? 1:2)).subscribe();
    }

    /**
     * True shows the function panel and cancel item and puts the adapter in selection mode; false
     * restores normal mode. Both need the menu items from onCreateOptionsMenu.
     */
    private void setChooseMode(boolean b) {
        if(b){
            mViewFunction.setVisibility(View.VISIBLE);
            selectMenuItem.setVisible(false);
            cancelMenuItem.setVisible(true);
            mediaAdapter.setNormalMode(false);
        } else {
            selectMenuItem.setVisible(true);
            cancelMenuItem.setVisible(false);
            mViewFunction.setVisibility(View.GONE);
            mediaAdapter.setNormalMode(true);
        }
    }

    /**
     * Sets every item to the opposite of the toggle, then flips it, so one tap selects all and the
     * next clears all.
     */
    @OnClick(R.id.choose) public void onChooseAllClick(){
         for (GlassImage media:mediaAdapter.getItems()){
             media.setSelected(!allChosen);
         }
        mediaAdapter.notifyDataSetChanged();
        allChosen=!allChosen;
        chooseAll.setText(allChosen? getString(R.string.choose_no):getString(R.string.choose_all));
    }

    @OnClick(R.id.del_media)
    public void onDeleteClick() {
        if (getSelectedMedia().size() == 0) {
            showToast(getString(R.string.select_delete_tip));
        } else {
            showDeleteConfirm();
        }
    }

    /**
     * The 30-second delete timeout starts when the dialog opens, and arming it cancels any pending
     * sync timeout.
     */
    void showDeleteConfirm() {
        if (getSelectedMedia().size() != 0) {

            cancelTimeout();
            timeoutSubscription = Observable.timer(30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRetryTimeout);

        new MessageDialog(getContext())
                .setMessageRes(R.string.del_confirm)
                .setTitleRes(R.string.warm_prompt)
                .setPositiveButtonRes(R.string.ok, this::onDeleteConfirmed)
                .setNegativeButtonRes(R.string.cancel, this::onDeleteCancelled)
                .show();
        }
    }
    /**
     * Reports failure only when the user confirmed and no successful MediaDelete event has cleared
     * waitingDeleteConfirm.
     */
    void onRetryTimeout(Long timeout){
        if(waitingDeleteConfirm)
       showDeleteFailed();
    }
    /**
     * Sends the selected items to the glasses for deletion and marks the wait. Local removal
     * happens only in deleteSelectedMedia, once a successful MediaDelete state arrives.
     */
    boolean onDeleteConfirmed(BaseSimpleDialog dialog){
        RemoteGlassConnectManager.getInstance().deleteMedia(this, getSelectedMedia())
                .filter((v) -> {
                    return true;
                }).subscribe(this::onDeleteResult);
                waitingDeleteConfirm=true;
                return true;
    }
    private boolean waitingDeleteConfirm;
     /**
      * A result only shows the loading indicator; the later state event or the timeout decides
      * success or failure.
      */
     void onDeleteResult(Boolean result){
         showLoading();
    }
    boolean onDeleteCancelled(BaseSimpleDialog dialog){
        dialog.dismiss();
        waitingDeleteConfirm=false;
        return false;
    }
    /**
     * Runs on a successful MediaDelete event: drops each selected item from the grid and SQLite
     * and leaves selection mode. It shows flipper child 0 when nothing is left.
     */
    void deleteSelectedMedia(){
        showToast(R.string.del_success);
        hideLoading();
        waitingDeleteConfirm=false;
        for (GlassImage media : getSelectedMedia()) {
            media.setSelected(false);
            mediaAdapter.removeItem(media);
            SQLiteActionFactory.getGlassImageAction().delete(media);
        }
        setChooseMode(false);
        if (mediaAdapter.getItemCount() == 0) {
            mViewFlipper.setDisplayedChild(0);
        }
    }
    void showDeleteFailed(){
        showToast(R.string.del_time_out);
        hideLoading();
    }
    /**
     * Collects the adapter's selected items into the shared selectedImages list.
     */
    private ArrayList<GlassImage> getSelectedMedia() {
        selectedImages.clear();
        for (GlassImage media : mediaAdapter.getItems()) {
            if (media.isSelected())
                selectedImages.add(media);
        }
        return selectedImages;
    }

    @RxBusReact(observeOn = "main_thread",tag = "wifi_state")
    public void onReceiveBluetoothDataState(BluetoothDataWifiState state) {
        Logs.logDebug("wifi 状态改变:"+state.isConnected());
        if (state.isConnected() && hotspotRequested) {
            if(isWifiReady(state)){
                openFileService(true);
            }

        }
    }

    @RxBusReact(observeOn = "main_thread", tag = "state")
    public void onReceiveBluetoothState(BluetoothDataState data) {
        cancelTimeout();

        if (data.isRightStateType(IBluetoothData.IBluetoothDataType.FILE_STSTEM)) {
            if (data.isSuccess()) {
                startSyncMedia();
                Logs.logDebug("文件服务启动成功");
            } else {
                Logs.logDebug("文件服务启动失败");
            }
        } else if( data.isRightStateType(IBluetoothData.IBluetoothDataType.MediaDelete) && data.isSuccess()) {
             deleteSelectedMedia();
        }
    }

    /**
     * The phone and glasses share a network when the phone's Wi-Fi BSSID equals the MAC address
     * the glasses reported. With phone Wi-Fi off, the phone's hotspot must be on and its SSID must
     * equal the network name the glasses reported. A missing or disconnected report is never
     * ready.
     */
    private boolean isWifiReady(BluetoothDataWifiState wifiState ){
        if (wifiState == null) {
            // fall back to the connection manager's last known state
            wifiState = RemoteGlassConnectManager.getInstance().getConnectedWifiInfo2();
        }

        if(wifiState !=null &&  wifiState.isConnected()){
            if (wifiUtils.isWifiConnected()) {
                if (!wifiUtils.getConnectedBssid().equalsIgnoreCase(wifiState.getMacAddress())) {
                    Logs.logDebug("不在同一wifi 下");
                    return  false;
                }
            } else if (!wifiUtils.isWifiApEnabled() || !wifiUtils.getApSsid().equals(wifiState.getName())) {
                Logs.logDebug("glass 连接wifi 不是本地热点");
                return  false;
            }
        }else {
            Logs.logDebug("glass 未连接wifi");
            return  false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stopping the sync first pauses downloads and closes the file service before the receiver
        // is unregistered.
        stopSync();
        wlanReceiver.unRegister();
        super.onDestroy();
    }

    private void setProgressTotal(int total) {
        if (progressDialog != null) {
            progressDialog.showTotal(total);
        }
    }

    /**
     * Non-cancelable dialog for a sync whose stop button runs stopSync. Its title shows each
     * step's message until showTotal switches it to counted download progress.
     */
    class MediaProgressDialog extends BaseSimpleDialog {
        @InjectView(R.id.ui_progress)
        ProgressView mProgress;
        @InjectView(R.id.pb)
        ProgressView mProgress0;
        @InjectView(R.id.text)
        TextView mTxtProgress;

        public MediaProgressDialog(Context context) {
            super(context);
            setCancelableFlag(false);
            setTitleRes(R.string.connecting);
            setContentLayout(R.layout.glass_sync_dialog);
            ButterKnife.inject(this);
            setPositiveButtonRes(R.string.stop, this::onCancelClicked);
        }

        boolean onCancelClicked(BaseSimpleDialog dialog) {
            stopSync();
            return true;
        }

        public void showTotal(int total) {
            mTxtProgress.setVisibility(View.VISIBLE);
            mProgress0.setVisibility(View.GONE);
            setTitleRes(R.string.downloading);
            setProgressWithText(total, 0);
        }

        /**
         * Progress is a fraction of total, e.g. 3 of 10 gives 0.3 with text 3 / 10. Through
         * showTotal, total is at least 1, because an empty list ends the sync first.
         */
        public void setProgressWithText(int total, int progress) {
            mTxtProgress.setText(String.format("%s / %s", progress, total));
            mProgress.setProgress((float) progress / total);
        }

        public void setProgressValue(int total, int progress){
            mProgress.setProgress((float) progress / total);
        }

        public void setProgressText(int total, int progress){
            mTxtProgress.setText(String.format("%s / %s", progress, total));
        }
    }

    /**
     * Any previous dialog is dismissed first, and the activity listens for this dialog's dismissal
     * to stop the sync.
     */
    void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new MediaProgressDialog(getContext());
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and forgotten; a hidden one stays referenced.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void updateProgress(int total, int progress) {
        if (progressDialog != null) {
            progressDialog.setProgressValue(total, progress);
        }
    }
    void updateProgressText(int total, int progress) {
        if (progressDialog != null) {
            progressDialog.setProgressText(total, progress);
        }
    }

    void setProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setTitleText(message);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopSync();
    }
}
