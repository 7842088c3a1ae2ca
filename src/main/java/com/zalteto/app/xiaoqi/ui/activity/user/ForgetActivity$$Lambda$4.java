/*
 * Wraps ForgetActivity.hideLoading as an RxJava Action0; the reset request attaches it with
 * doOnTerminate, so loading hides after completion and after an error alike.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Action0;

final class ForgetActivity$$Lambda$4 implements Action0 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$4(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Action0 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$4(forgetActivity);
    }

    @Override
    public void call() {
        this.activity.hideLoading();
    }
}
