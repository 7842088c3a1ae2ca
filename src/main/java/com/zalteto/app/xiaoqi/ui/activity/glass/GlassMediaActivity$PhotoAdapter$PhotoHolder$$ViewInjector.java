/*
 * Binds a photo cell's image view, play icon and selection checkbox from the item view into a
 * PhotoHolder. reset nulls all three so the holder keeps no view references.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class GlassMediaActivity$PhotoAdapter$PhotoHolder$$ViewInjector<T extends GlassMediaActivity.PhotoAdapter.PhotoHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.a(source, R.id.iv_image, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.iv_image, "field 'imageView'");
        View view2 = (View) finder.a(source, R.id.btn_play, "field 'iconPlayer'");
        target.iconPlayer = (ImageView) finder.castView(view2, R.id.btn_play, "field 'iconPlayer'");
        // The view with id R.id.checkbox must be a CheckBox in the item layout, or castView fails
        // during binding.
        View view3 = (View) finder.a(source, R.id.checkbox, "field 'checkBox'");
        target.checkBox = (CheckBox) finder.castView(view3, R.id.checkbox, "field 'checkBox'");
    }

    public void reset(T target) {
        target.imageView = null;
        target.iconPlayer = null;
        target.checkBox = null;
    }
}
