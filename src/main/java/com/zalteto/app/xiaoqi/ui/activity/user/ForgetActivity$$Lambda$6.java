/*
 * Forwards an error from the password reset request to ForgetActivity.onRegisterError, which shows
 * its message.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Action1;

final class ForgetActivity$$Lambda$6 implements Action1 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$6(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Action1 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$6(forgetActivity);
    }

    /**
     * The cast to Throwable matches this action's use as the error handler of subscribe.
     */
    @Override
    public void call(Object obj) {
        this.activity.onRegisterError((Throwable) obj);
    }
}
