/*
 * Shared error handler with no state that prints the stack trace of the Throwable it receives and
 * does nothing else.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import rx.functions.Action1;

final class GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$4 implements Action1 {
    /**
     * It captures nothing, so one instance serves every caller.
     */
    private static final GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$4 instance = new GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$4();

    private GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$4() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
