/*
 * Action1 that casts each value to Throwable and hands it to showError on the captured holder,
 * which shows a toast only if a ParentActivity is set.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$9 implements Action1 {
    private final ZoneHolderDefault arg$1;

    private ZoneHolderDefault$$Lambda$9(ZoneHolderDefault zoneHolderDefault) {
        this.arg$1 = zoneHolderDefault;
    }

    public static Action1 lambdaFactory$(ZoneHolderDefault zoneHolderDefault) {
        return new ZoneHolderDefault$$Lambda$9(zoneHolderDefault);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.showError((Throwable) obj);
    }
}
