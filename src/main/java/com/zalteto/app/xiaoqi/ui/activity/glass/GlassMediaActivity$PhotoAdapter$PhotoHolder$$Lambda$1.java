/*
 * Click listener for one photo cell that keeps the holder and the GlassImage fixed at creation. A
 * click reports that image and the clicked view to the holder's onImageClick.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

final class GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$1 implements View.OnClickListener {
    private final GlassMediaActivity.PhotoAdapter.PhotoHolder arg$1;
    private final GlassImage arg$2;

    private GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$1(GlassMediaActivity.PhotoAdapter.PhotoHolder holder,
            GlassImage image) {
        this.arg$1 = holder;
        this.arg$2 = image;
    }

    public static View.OnClickListener lambdaFactory$(GlassMediaActivity.PhotoAdapter.PhotoHolder holder, GlassImage image) {
        return new GlassMediaActivity$PhotoAdapter$PhotoHolder$$Lambda$1(holder, image);
    }

    @Override
    public void onClick(View view) {
        // The image is captured, so when a recycled holder shows another image it needs a new
        // listener; otherwise clicks still report the old image.
        this.arg$1.onImageClick(this.arg$2, view);
    }
}
