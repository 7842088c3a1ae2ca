/*
 * Binds the sync dialog's two progress views and its counter text for ButterKnife: inject finds
 * each required view by id in the source and casts it into the dialog's field, and reset sets the
 * same three fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class GlassMediaActivity2$MediaProgressDialog$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassMediaActivity2.MediaProgressDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ui_progress, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.ui_progress, "field 'mProgress'");
        view = finder.findRequiredView(source, R.id.pb, "field 'mProgress0'");
        target.mProgress0 = finder.castView(view, R.id.pb, "field 'mProgress0'");
        view = finder.findRequiredView(source, R.id.text, "field 'mTxtProgress'");
        target.mTxtProgress = finder.castView(view, R.id.text, "field 'mTxtProgress'");
    }

    @Override public void reset(T target) {
        target.mProgress = null;
        target.mProgress0 = null;
        target.mTxtProgress = null;
    }
}
