/*
 * A Runnable for the UI thread that passes the captured activity to
 * GlassMediaActivity$1.access$4500, which calls handleMediaSyncFinish.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

final class GlassMediaActivity$1$$Lambda$3 implements Runnable {
    private final GlassMediaActivity arg$1;

    private GlassMediaActivity$1$$Lambda$3(GlassMediaActivity activity) {
        this.arg$1 = activity;
    }

    public static Runnable lambdaFactory$(GlassMediaActivity activity) {
        return new GlassMediaActivity$1$$Lambda$3(activity);
    }

    @Override
    public void run() {
        GlassMediaActivity$1.access$4500(this.arg$1);
    }
}
