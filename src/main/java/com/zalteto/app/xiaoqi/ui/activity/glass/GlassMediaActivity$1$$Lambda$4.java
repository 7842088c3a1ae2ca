/*
 * A Runnable for the UI thread that passes the captured activity to
 * GlassMediaActivity$1.access$5000, which calls handleMediaSyncStopped.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

final class GlassMediaActivity$1$$Lambda$4 implements Runnable {
    private final GlassMediaActivity arg$1;

    private GlassMediaActivity$1$$Lambda$4(GlassMediaActivity activity) {
        this.arg$1 = activity;
    }

    public static Runnable lambdaFactory$(GlassMediaActivity activity) {
        return new GlassMediaActivity$1$$Lambda$4(activity);
    }

    @Override
    public void run() {
        GlassMediaActivity$1.access$5000(this.arg$1);
    }
}
