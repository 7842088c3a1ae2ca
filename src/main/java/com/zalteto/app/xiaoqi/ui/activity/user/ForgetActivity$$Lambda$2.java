/*
 * Adapts ForgetActivity.adjustScrollOnLayout to View.OnLayoutChangeListener, holding the activity
 * so the decor view's layout changes reach it.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;

final class ForgetActivity$$Lambda$2 implements View.OnLayoutChangeListener {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$2(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static View.OnLayoutChangeListener create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$2(forgetActivity);
    }

    /**
     * Each layout change of the observed view forwards all nine arguments unchanged.
     */
    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        this.activity.adjustScrollOnLayout(view, i, i2, i3, i4, i5, i6, i7, i8);
    }
}
