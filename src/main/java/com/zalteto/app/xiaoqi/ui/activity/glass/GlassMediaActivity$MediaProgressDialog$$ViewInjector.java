/*
 * Binds the media progress dialog's two ProgressView fields and its progress TextView from the
 * given source, and nulls all three on reset.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;
import com.zalteto.app.xiaoqi.R;

public class GlassMediaActivity$MediaProgressDialog$$ViewInjector<T extends GlassMediaActivity.MediaProgressDialog>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.a(source, R.id.progress, "field 'mProgress'");
        target.mProgress = (ProgressView) finder.castView(view, R.id.progress, "field 'mProgress'");
        // mProgress0 is taken from the view with id R.id.viewFlipper1. That view must be a
        // ProgressView, or castView rejects it.
        View view2 = (View) finder.a(source, R.id.viewFlipper1, "field 'mProgress0'");
        target.mProgress0 = (ProgressView) finder.castView(view2, R.id.viewFlipper1, "field 'mProgress0'");
        // This text id comes from the support design library's R class, not from the app's own R.
        View view3 = (View) finder.a(source, android.support.design.R.id.text, "field 'mTxtProgress'");
        target.mTxtProgress = (TextView) finder.castView(view3, android.support.design.R.id.text, "field 'mTxtProgress'");
    }

    public void reset(T target) {
        target.mProgress = null;
        target.mProgress0 = null;
        target.mTxtProgress = null;
    }
}
