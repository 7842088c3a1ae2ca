/*
 * An Action1 that takes an emitted String and passes it to the holder's displayImage together with
 * the captured GlassImage.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import rx.functions.Action1;

final class GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$3 implements Action1 {
    private final GlassMediaActivity.PhotoAdapter.PhotoHolder arg$1;
    private final GlassImage arg$2;

    private GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$3(GlassMediaActivity.PhotoAdapter.PhotoHolder holder,
            GlassImage image) {
        this.arg$1 = holder;
        this.arg$2 = image;
    }

    public static Action1 lambdaFactory$(GlassMediaActivity.PhotoAdapter.PhotoHolder holder, GlassImage image) {
        return new GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$3(holder, image);
    }

    @Override
    public void call(Object obj) {
        // Passing the captured image along with the String keeps each result tied to the item that
        // asked for it.
        this.arg$1.displayImage(this.arg$2, (String) obj);
    }
}
