/*
 * An Observable.OnSubscribe that, for each subscriber, asks the holder to emit the source for one
 * captured GlassImage.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import rx.Observable;
import rx.Subscriber;

final class GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$2 implements Observable.OnSubscribe {
    private final GlassMediaActivity.PhotoAdapter.PhotoHolder arg$1;
    private final GlassImage arg$2;

    private GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$2(GlassMediaActivity.PhotoAdapter.PhotoHolder holder,
            GlassImage image) {
        this.arg$1 = holder;
        this.arg$2 = image;
    }

    public static Observable.OnSubscribe lambdaFactory$(GlassMediaActivity.PhotoAdapter.PhotoHolder holder, GlassImage image) {
        return new GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$2(holder, image);
    }

    @Override
    public void call(Object obj) {
        // OnSubscribe runs once per subscription, so every subscribe call runs emitImageSource
        // again for this image, with the raw subscriber passed through.
        this.arg$1.emitImageSource(this.arg$2, (Subscriber) obj);
    }
}
