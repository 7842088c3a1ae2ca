/*
 * Background service that uploads locally created zone posts one at a time. A Zone arrives as a
 * parcelable extra, is wrapped in a ZoneTask, queued, saved locally and announced on RxBus.
 * uploadNext takes the head of the queue and publishes it through ReZoneServiceModel as a
 * ZoneTravel or ZoneDynamic. The success and error callbacks remove the task, update local
 * storage, start the next upload and post the new state on RxBus. When the queue empties, the
 * service stops itself. The running flag lets addTask start an upload only when none is in flight.
 */
package com.zalteto.app.xiaoqi.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneMessageActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.utils.NotificationHelper;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;

import java.util.concurrent.LinkedBlockingQueue;

public class HttpZoneUploadQueueService extends Service{

    /**
     * Holds the in-flight task at its head plus the waiting ones.
     */
    LinkedBlockingQueue<ZoneTask> taskQueue = new LinkedBlockingQueue<>();

    /**
     * True from the moment uploadNext finds work until it finds the queue empty. Read and written
     * inside the synchronized methods.
     */
    boolean running = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logs.logErrorWithTag("HttpZoneTravelQueueService","onStartCommand");
        int startCommad = super.onStartCommand(intent, flags, startId);
        // A null intent, as on a system restart, queues nothing.
        if(intent != null) {
            if(intent.hasExtra("EXTRA_TASK")) {
                addTask((Zone)intent.getParcelableExtra("EXTRA_TASK"));
                startCommad = super.onStartCommand(intent, flags, startId);
            }
        }
        return startCommad;
    }

    synchronized void addTask(Zone zone){

        Logs.logDebugWithTag("HttpZoneTravelQueueService", "addTask " + zone.toString());

        // The type is copied from the zone when it is queued, and uploadNext dispatches on this
        // copy.
        ZoneTask task = new ZoneTask();
        task.zone = zone;
        task.type = zone.getType();

        // The local save and the insert event come before any upload starts, so the post exists
        // locally even if its upload later fails.
        taskQueue.add(task);

//        保存到本地数据库
        ZoneCenterManager.getInstance().saveZone(zone);

        RxBus.getInstance().post(zone, "insert");

        if(!running)
            uploadNext();
    }

    synchronized void uploadNext(){
        Logs.logErrorWithTag("HttpZoneTravelQueueService", "notifyTaskDataChange taskQueue.size() " + taskQueue.size());
        if(taskQueue.size() == 0) {
            running = false;
            stopSelf();
        } else {
            running = true;
            // peek leaves the task at the head. Only onTaskSuccess or onTaskError removes it, so
            // taskQueue.size() includes the in-flight task.
            ZoneTask task = taskQueue.peek();
            // 1: travel, 2: dynamic
            switch (task.type) {
                case 1:
                    uploadTravel(task);
                    break;
                case 2:
                    uploadDynamic(task);
                    break;
            }
        }
    }

    /**
     * Runs from the upload subscription callback.
     */
    void onTaskSuccess(ZoneTask task){
        Logs.logInfoWithTag("HttpZoneTravelQueueService", "onTaskSuccess");
        // remove relies on ZoneTask.equals, which matches tasks by local id.
        taskQueue.remove(task);

        // Uploaded posts are dropped from local storage. Failed ones are kept and marked
        // UploadFail by onTaskError.
        ZoneCenterManager.getInstance().removeZone(task.zone);

        // The next upload starts before this zone's state change is published. task.zone is still
        // held here, so it can be updated afterwards.
        uploadNext();

        Zone zone = task.zone;
        zone.setZoneState(Zone.ZoneState.Network);

        notifyUploadStateChanged(zone);
    }

    void onTaskError(ZoneTask task){
        Logs.logInfoWithTag("HttpZoneTravelQueueService", "onTaskError");
        Zone zone = task.zone;
        zone.setZoneState(Zone.ZoneState.UploadFail);

        // The failed post stays stored locally, with its UploadFail state written back.
        ZoneCenterManager.getInstance().updateZone(zone);

        // A failed task is not re-queued; the queue moves on to the next post.
        taskQueue.remove(task);

        uploadNext();

        showUploadFailNotification();

        notifyUploadStateChanged(zone);
    }

    void notifyUploadStateChanged(Zone zone){
        // Observers on this tag see both outcomes, told apart by the zone state Network or
        // UploadFail.
        RxBus.getInstance().post(zone, "RXBUS_TAG_ZONE_UPLOAD_STATE_CHANGED");
    }

    void uploadTravel(ZoneTask task){
        Logs.logDebugWithTag("HttpZoneTravelQueueService", "开始后台上传游记...");

        // The converted ZoneTravel is kept so its local travel record can be deleted after a
        // successful publish.
        ZoneTravel zoneTravel = task.zone.asZoneTravel();
        ReZoneServiceModel
                .getInstance()
                .publishTravel(zoneTravel)
                .subscribe(o -> onTravelUploaded(task,zoneTravel, o),
                        o -> onTravelUploadError(task, o));

    }

    /**
     * zoneId is the value emitted by publishTravel. It is set on the zone before onTaskSuccess so
     * observers receive it.
     */
    void onTravelUploaded(ZoneTask task, ZoneTravel zoneTravel, Long zoneId){
        Logs.logInfoWithTag("HttpZoneTravelQueueService", "上传游记成功！！！");
        task.zone.setZoneId(zoneId);
        // Only travel uploads delete a separate SQLite travel record; dynamic uploads have no such
        // step.
        SQLiteActionFactory.getTravelAction().delete(zoneTravel.asTravel());
        onTaskSuccess(task);
    }

    void onTravelUploadError(ZoneTask task, Throwable e){
        e.printStackTrace();
        onTaskError(task);
    }

    void uploadDynamic(ZoneTask task){
        ZoneDynamic dynamic = task.zone.asZoneDynamic();
        ReZoneServiceModel
                .getInstance()
                .publishDynamic(dynamic)
                .subscribe(o -> onDynamicUploaded(task, o),
                        o -> onDynamicUploadError(task, o));
    }

    void onDynamicUploaded(ZoneTask task, Long zoneId){
        Logs.logInfoWithTag("HttpZoneTravelQueueService", "上传心情成功！！！");
        task.zone.setZoneId(zoneId);
        onTaskSuccess(task);
    }

    void onDynamicUploadError(ZoneTask task, Throwable e){
        e.printStackTrace();
        onTaskError(task);
    }

    /**
     * Each failure posts its own notification with a random id, opening ZoneMessageActivity.
     */
    void showUploadFailNotification(){
        NotificationHelper.from(this)
                .setAutoCancel()
                .setActivityIntentDefault(new Intent(this, ZoneMessageActivity.class))
                .setContentTitleRes(R.string.zone_upload_fail)
                .setSmallIcon(R.drawable.upload_fail)
                .showWithRandomId();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * Pairs a zone with its type for dispatch in uploadNext.
     */
    class ZoneTask{
        Zone zone;
        int type;

        @Override
        public boolean equals(Object obj) {
            // Tasks match by the zone's local id, so two tasks whose zones both have id 5 are
            // equal. A task whose own local id is 0 equals nothing, not even itself.
            return obj instanceof ZoneTask
                    && zone.getLocalId() != 0
                    && ((ZoneTask) obj).zone.getLocalId() - zone.getLocalId() == 0;
        }
    }

}
