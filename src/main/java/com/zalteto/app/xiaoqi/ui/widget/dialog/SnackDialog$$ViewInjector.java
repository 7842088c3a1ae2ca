/*
 * Binds SnackDialog's three view fields: inject finds each required view by id in source and casts
 * it to the field's type, passing the field name for the error message. reset sets all three to
 * null so the target no longer holds the views.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class SnackDialog$$ViewInjector<T extends SnackDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The ids come from android.support.design.R, the same R class SnackDialog uses for its
        // annotations and layout.
        view = finder.findRequiredView(source, R.id.text, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.text, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.btnPosi, "field 'btnPosi'");
        target.btnPosi = finder.castView(view, R.id.btnPosi, "field 'btnPosi'");
        view = finder.findRequiredView(source, R.id.btnNega, "field 'btnNega'");
        target.btnNega = finder.castView(view, R.id.btnNega, "field 'btnNega'");
    }

    @Override public void reset(T target) {
        target.txtTitle = null;
        target.btnPosi = null;
        target.btnNega = null;
    }
}
