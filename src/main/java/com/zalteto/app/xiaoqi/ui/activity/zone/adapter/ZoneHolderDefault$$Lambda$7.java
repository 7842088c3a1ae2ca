/*
 * Dialog button listener that captures a holder, a zone id, a zone type and a success action. On
 * click it returns performDelete's result for those values.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;

import rx.functions.Action1;

final /* synthetic */ class ZoneHolderDefault$$Lambda$7 implements BaseSimpleDialog.OnClickListener {
    private final ZoneHolderDefault arg$1;
    private final long arg$2;
    private final Action1 arg$3;
    private final int arg$4;

    private ZoneHolderDefault$$Lambda$7(ZoneHolderDefault zoneHolderDefault, long j, int i, Action1 action1) {
        this.arg$1 = zoneHolderDefault;
        this.arg$2 = j;
        // The type goes into arg$4 and the action into arg$3; onClick passes id, type, action and
        // dialog, which matches performDelete's parameter order.
        this.arg$4 = i;
        this.arg$3 = action1;
    }

    public static BaseSimpleDialog.OnClickListener lambdaFactory$(ZoneHolderDefault zoneHolderDefault, long j, int i, Action1 action1) {
        return new ZoneHolderDefault$$Lambda$7(zoneHolderDefault, j, i, action1);
    }

    @Override
    public boolean onClick(BaseSimpleDialog baseSimpleDialog) {
        return this.arg$1.performDelete(this.arg$2, this.arg$4, this.arg$3, baseSimpleDialog);
    }
}
