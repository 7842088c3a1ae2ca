/*
 * Wraps a GlassMediaActivity as an RxJava Action1 so that each emitted value is handed to the
 * activity's onDelayElapsed.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import rx.functions.Action1;

final class GlassMediaActivity$$Lambda$2 implements Action1 {
    private final GlassMediaActivity arg$1;

    private GlassMediaActivity$$Lambda$2(GlassMediaActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(GlassMediaActivity activity) {
        return new GlassMediaActivity$$Lambda$2(activity);
    }

    @Override
    public void call(Object obj) {
        // The cast assumes the upstream emits Long values; any other type throws
        // ClassCastException here.
        this.arg$1.onDelayElapsed((Long) obj);
    }
}
