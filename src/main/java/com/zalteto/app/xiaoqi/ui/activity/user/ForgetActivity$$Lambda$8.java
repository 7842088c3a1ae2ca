/*
 * Handles each result of the send-code chain by calling ForgetActivity.onCodeSent, which starts
 * the code button's countdown with 60.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Action1;

final class ForgetActivity$$Lambda$8 implements Action1 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$8(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Action1 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$8(forgetActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCodeSent(obj);
    }
}
