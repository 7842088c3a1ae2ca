/*
 * Adapts a GlassMediaActivity into a BaseSimpleDialog click listener that leaves the handling of
 * the click to the activity's onDialogNegativeClick.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;

final class GlassMediaActivity$$Lambda$4 implements BaseSimpleDialog.OnClickListener {
    private final GlassMediaActivity arg$1;

    private GlassMediaActivity$$Lambda$4(GlassMediaActivity activity) {
        this.arg$1 = activity;
    }

    public static BaseSimpleDialog.OnClickListener lambdaFactory$(GlassMediaActivity activity) {
        return new GlassMediaActivity$$Lambda$4(activity);
    }

    @Override
    public boolean onClick(BaseSimpleDialog baseSimpleDialog) {
        // The activity's boolean result goes back to the dialog unchanged, and the dialog itself
        // is passed along.
        return this.arg$1.onDialogNegativeClick(baseSimpleDialog);
    }
}
