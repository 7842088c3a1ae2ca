/*
 * Dialog button listener that runs confirmDelete on the captured holder and hands its result back
 * to the dialog. For confirmDelete that result is always true.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;

final /* synthetic */ class ZoneHolderDefault$$Lambda$4 implements BaseSimpleDialog.OnClickListener {
    private final ZoneHolderDefault arg$1;

    private ZoneHolderDefault$$Lambda$4(ZoneHolderDefault zoneHolderDefault) {
        this.arg$1 = zoneHolderDefault;
    }

    public static BaseSimpleDialog.OnClickListener lambdaFactory$(ZoneHolderDefault zoneHolderDefault) {
        return new ZoneHolderDefault$$Lambda$4(zoneHolderDefault);
    }

    @Override
    public boolean onClick(BaseSimpleDialog baseSimpleDialog) {
        return this.arg$1.confirmDelete(baseSimpleDialog);
    }
}
