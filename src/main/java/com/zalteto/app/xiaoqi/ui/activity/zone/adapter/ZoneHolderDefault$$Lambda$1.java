/*
 * Action1 bound to one ZoneHolderDefault. It casts each emitted value to Comment and forwards it
 * to that holder's onComment.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import com.zalteto.app.xiaoqi.bean.zone.Comment;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$1 implements Action1 {
    private final ZoneHolderDefault arg$1;

    private ZoneHolderDefault$$Lambda$1(ZoneHolderDefault zoneHolderDefault) {
        this.arg$1 = zoneHolderDefault;
    }

    public static Action1 lambdaFactory$(ZoneHolderDefault zoneHolderDefault) {
        return new ZoneHolderDefault$$Lambda$1(zoneHolderDefault);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onComment((Comment) obj);
    }
}
