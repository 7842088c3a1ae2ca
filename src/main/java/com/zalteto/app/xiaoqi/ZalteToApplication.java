/*
 * Starts third-party services when the process starts and tracks ParentActivity instances so they
 * can be finished as a group. Analytics, Joy and the downloader start in every process. Child
 * processes other than ':glass' then return, and only the main process starts the glass
 * connection, the login check, the push setting and a delayed task. That task starts crash
 * reporting, stores the newest version in VersionSp and marks uploads as failed. Activities sit in
 * two lists: every registered one, and a pending set that finishPendingActivities closes and
 * empties.
 */
package com.zalteto.app.xiaoqi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.LocaleUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.VersionSp;
import com.zalteto.app.xiaoqi.sqlite.SQLiteDao;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ZalteToApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static ZalteToApplication instance;
    private LinkedList<ParentActivity> activities = new LinkedList<>();
    private LinkedList<ParentActivity> pendingFinish = new LinkedList<>();

    public static ZalteToApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initServices();
        LocaleUtils.restoreLocale(this);
    }

    void initServices() {
        MobclickAgent.enableEncrypt(true);
        Joy.init(this).setDebug(false);
        FileDownloader.setup(getApplicationContext());
        boolean isRemoteProcess = DeviceHelper.isChildProcess(this);
        String processName = DeviceHelper.getProcessName(this);
        // Child processes other than ":glass" stop here; an unknown process name goes on
        if (isRemoteProcess && !TextUtils.isEmpty(processName) && !processName.contains(":glass")) {
            return;
        }
        // The database opens in the main process, in the ':glass' process, or in one whose name
        // could not be read.
        SQLiteDao.getInstance(this);
        if (!isRemoteProcess) {
            RemoteGlassConnectManager.init(this);
            UserLoginManager.getInstance().autoCheckLogin();
            // onFirstTick runs on a new thread. The timer waits one second and then runs
            // onDelayedInit on another new thread.
            Observable.just(1).observeOn(Schedulers.newThread())
                    .subscribe(tick -> onFirstTick(tick), throwable -> throwable.printStackTrace());
            Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).subscribe(delay -> onDelayedInit(delay));
        }
    }

    void onFirstTick(Integer tick) {
        enableXgPushDebug();
    }

    void onDelayedInit(Long delay) {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        ReUserServiceModel.getInstance().getVersion().doOnNext(version -> {
            Logs.logInfoWithTag("ZalteToApplication", String.format("updateVersion   newest is %s, current is %s", version.getVersionCode(), DeviceHelper.getVersionCode()));
            // Only a newer server version code sets the flag and turns each '|' in the description
            // into a line break, so 'a|b' shows as two lines.
            if (version.getVersionCode() > DeviceHelper.getVersionCode()) {
                version.setDesc(version.getDesc().replace("|", "\n"));
                version.setHasNewVersion(true);
            } else {
                version.setHasNewVersion(false);
            }
            // Stored whether or not it is newer, so VersionSp holds the last fetched version.
            VersionSp.getInstance().setVersion(version);
        }).subscribe(version -> Logs.logDebug(version.toString()), throwable -> throwable.printStackTrace());
        ZoneCenterManager.getInstance().markUploadingAsFailed();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can load during startup.
        MultiDex.install(this);
    }

    /**
     * 关闭信鸽推送调试
     */
    void enableXgPushDebug() {
        XGPushConfig.enableDebug(this, false);
    }


    public LinkedList<ParentActivity> getActivities() {
        return activities;
    }

    public LinkedList<ParentActivity> getPendingFinish() {
        return pendingFinish;
    }

    /**
     * Appends to the end, which getTopActivity treats as the top.
     */
    public void addActivity(ParentActivity activity) {
        activities.add(activity);
    }

    public ParentActivity getTopActivity() {
        // The last added activity counts as top; null when the list is empty.
        return activities.peekLast();
    }

    /**
     * 关闭list中的Activities
     */
    public void finishActivities(LinkedList<ParentActivity> list) {
        // Observable.from walks the list in order. If one finish throws, the rest are skipped, but
        // the list is still cleared, and that empties the shared list a caller passed in.
        Observable.from(list).subscribe(activity -> ((Activity) activity).finish(), throwable -> throwable.printStackTrace());
        list.clear();
    }

    public void finishPendingActivities() {
        finishActivities(pendingFinish);
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {
        // Same as finishActivities on the full list; pendingFinish is left as it is.
        Observable.from(activities).subscribe(activity -> ((Activity) activity).finish(), throwable -> throwable.printStackTrace());
        activities.clear();
    }

}
