/*
 * Action1 that forwards each emitted value to onDeleteResult on the captured holder, the travel
 * counterpart that posts the deleted item as a travel.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$6 implements Action1 {
    private final ZoneHolderDefault arg$1;

    private ZoneHolderDefault$$Lambda$6(ZoneHolderDefault zoneHolderDefault) {
        this.arg$1 = zoneHolderDefault;
    }

    public static Action1 lambdaFactory$(ZoneHolderDefault zoneHolderDefault) {
        return new ZoneHolderDefault$$Lambda$6(zoneHolderDefault);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onDeleteResult(obj);
    }
}
