/*
 * Carries a media count onto the UI thread as a Runnable that calls the callback's updateCount
 * with the captured value when it runs.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

final class GlassMediaActivity$1$$Lambda$1 implements Runnable {
    private final GlassMediaActivity$1 arg$1;
    private final int arg$2;

    private GlassMediaActivity$1$$Lambda$1(GlassMediaActivity$1 callback, int count) {
        this.arg$1 = callback;
        // The count is stored once at construction, so the value passed later is the one seen when
        // the callback fired.
        this.arg$2 = count;
    }

    public static Runnable lambdaFactory$(GlassMediaActivity$1 callback, int count) {
        return new GlassMediaActivity$1$$Lambda$1(callback, count);
    }

    @Override
    public void run() {
        this.arg$1.updateCount(this.arg$2);
    }
}
