/*
 * Delivers each value of the password reset request to ForgetActivity.onRegisterSuccess, which
 * shows a toast and finishes the activity.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Action1;

final class ForgetActivity$$Lambda$5 implements Action1 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$5(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Action1 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$5(forgetActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onRegisterSuccess(obj);
    }
}
