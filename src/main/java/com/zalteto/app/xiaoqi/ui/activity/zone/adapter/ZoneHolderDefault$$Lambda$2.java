/*
 * Shared stateless Action1 that treats each value as a Throwable and prints its stack trace.
 * lambdaFactory$ always returns the same single instance.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$2 implements Action1 {
    private static final ZoneHolderDefault$$Lambda$2 instance = new ZoneHolderDefault$$Lambda$2();

    private ZoneHolderDefault$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
