/*
 * Wraps ForgetActivity.showLoading as an RxJava Action0; the reset request attaches it with
 * doOnSubscribe, so loading shows when the request is subscribed.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Action0;

final class ForgetActivity$$Lambda$3 implements Action0 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$3(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Action0 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$3(forgetActivity);
    }

    @Override
    public void call() {
        this.activity.showLoading();
    }
}
