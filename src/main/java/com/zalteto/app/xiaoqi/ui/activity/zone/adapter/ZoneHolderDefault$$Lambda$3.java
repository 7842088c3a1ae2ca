/*
 * Action1 that casts each emitted value to Boolean and passes it to praise on the captured holder.
 * praise ignores the value and reacts only to the emission.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$3 implements Action1 {
    private final ZoneHolderDefault arg$1;

    private ZoneHolderDefault$$Lambda$3(ZoneHolderDefault zoneHolderDefault) {
        this.arg$1 = zoneHolderDefault;
    }

    public static Action1 lambdaFactory$(ZoneHolderDefault zoneHolderDefault) {
        return new ZoneHolderDefault$$Lambda$3(zoneHolderDefault);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.praise((Boolean) obj);
    }
}
