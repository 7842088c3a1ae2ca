/*
 * Captures one received GlassImage together with its count and index, so that the callback's
 * addMedia can handle all three later on the UI thread.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

final class GlassMediaActivity$1$$Lambda$2 implements Runnable {
    private final GlassMediaActivity$1 arg$1;
    private final GlassImage arg$2;
    private final int arg$3;
    private final int arg$4;

    /**
     * All four values are fixed at construction. However late the Runnable runs, it replays
     * exactly the arguments the callback received.
     */
    private GlassMediaActivity$1$$Lambda$2(GlassMediaActivity$1 callback, GlassImage media, int count, int index) {
        this.arg$1 = callback;
        this.arg$2 = media;
        this.arg$3 = count;
        this.arg$4 = index;
    }

    public static Runnable lambdaFactory$(GlassMediaActivity$1 callback, GlassImage media, int count, int index) {
        return new GlassMediaActivity$1$$Lambda$2(callback, media, count, index);
    }

    @Override
    public void run() {
        this.arg$1.addMedia(this.arg$2, this.arg$3, this.arg$4);
    }
}
