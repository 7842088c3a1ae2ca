/*
 * Supplies one shared Func1 that passes a Boolean to GlassMediaActivity's static access$6800 and
 * returns its result.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import rx.functions.Func1;

final class GlassMediaActivity$$Lambda$5 implements Func1 {
    /**
     * It holds no state, so every lambdaFactory$ call reuses this single instance.
     */
    private static final GlassMediaActivity$$Lambda$5 instance = new GlassMediaActivity$$Lambda$5();

    private GlassMediaActivity$$Lambda$5() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return GlassMediaActivity.access$6800((Boolean) obj);
    }
}
