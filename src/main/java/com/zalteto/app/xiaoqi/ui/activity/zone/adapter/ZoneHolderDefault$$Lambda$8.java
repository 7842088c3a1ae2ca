/*
 * Stateless Func1 shared through one instance. It ignores its input and maps every value to the
 * same constant string.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import rx.functions.Func1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$8 implements Func1 {
    private static final ZoneHolderDefault$$Lambda$8 instance = new ZoneHolderDefault$$Lambda$8();

    private ZoneHolderDefault$$Lambda$8() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return "";
    }
}
