/*
 * Turns the phone check's result into the send-code request: ForgetActivity.buildCodeRequest
 * ignores the value and returns a new Observable, which flatMap then subscribes to.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import rx.functions.Func1;

final class ForgetActivity$$Lambda$7 implements Func1 {
    private final ForgetActivity activity;

    private ForgetActivity$$Lambda$7(ForgetActivity forgetActivity) {
        this.activity = forgetActivity;
    }

    public static Func1 create(ForgetActivity forgetActivity) {
        return new ForgetActivity$$Lambda$7(forgetActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.activity.buildCodeRequest(obj);
    }
}
