/*
 * Receives media sync callbacks from the glass Wi-Fi link and moves each one onto the activity's
 * UI thread before acting on it. Counts, single received items with their count and index, and the
 * finish and stop signals are each wrapped in a small Runnable and handed to runOnUiThread. From
 * there they reach the activity's handlers. The activity reference is the only state this callback
 * holds.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.os.RemoteException;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.glass.SimpleGlassWifiApCallback;

class GlassMediaActivity$1 extends SimpleGlassWifiApCallback {
    /**
     * Fixed at construction; every Runnable posted from here ends up calling into this activity.
     */
    final GlassMediaActivity activity;

    GlassMediaActivity$1(GlassMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaCount(int count) throws RemoteException {
        this.activity.runOnUiThread(GlassMediaActivity$1$$Lambda$1.lambdaFactory$(this, count));
    }

    void updateCount(int count) {
        // Runs on the UI thread and forwards the count through GlassMediaActivity's static
        // two-argument access$5000.
        GlassMediaActivity.access$5000(this.activity, count);
    }

    @Override
    public void onReceiverMedia(GlassImage media, int count, int index) throws RemoteException {
        // Logging happens on the calling thread before the post. media must be non-null, because
        // getUri is called on it here.
        Logs.logInfo("onReceiverMedia " + media.getUri() + " count:" + count + "  index:" + index);
        this.activity.runOnUiThread(GlassMediaActivity$1$$Lambda$2.lambdaFactory$(this, media, count, index));
    }

    void addMedia(GlassImage media, int count, int index) {
        this.activity.onMediaReceived(media, count, index);
    }

    @Override
    public void onMediaSyncFinish() throws RemoteException {
        Logs.logInfo("onMediaSyncFinish----------------callback");
        this.activity.runOnUiThread(GlassMediaActivity$1$$Lambda$3.lambdaFactory$(this.activity));
    }

    /**
     * Static bridges for the finish and stop Runnables, which capture only the activity and not
     * this callback.
     */
    static void access$4500(GlassMediaActivity activity) {
        activity.handleMediaSyncFinish();
    }

    static void access$5000(GlassMediaActivity activity) {
        activity.handleMediaSyncStopped();
    }

    @Override
    public void onMediaSyncStopped() throws RemoteException {
        this.activity.runOnUiThread(GlassMediaActivity$1$$Lambda$4.lambdaFactory$(this.activity));
    }
}
