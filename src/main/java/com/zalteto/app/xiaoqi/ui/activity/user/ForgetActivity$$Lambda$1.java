/*
 * Adapts ForgetActivity.filterSpaces to the InputFilter interface, so the password fields' space
 * check can be installed with setFilters.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.text.InputFilter;
import android.text.Spanned;

final class ForgetActivity$$Lambda$1 implements InputFilter {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$1(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static InputFilter create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$1(forgetActivity);
    }

    /**
     * Passes every argument through unchanged; the returned null or replacement text decides what
     * the edit inserts.
     */
    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        return this.activity.filterSpaces(charSequence, i, i2, spanned, i3, i4);
    }
}
