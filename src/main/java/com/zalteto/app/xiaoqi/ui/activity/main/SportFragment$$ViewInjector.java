/*
 * Binds SportFragment's views to its fields and wires up its navigate tap. inject looks up each
 * view by id in source and casts it to the field's type. It then sets a debounced click listener
 * that calls doNavigate. reset sets the three view fields to null again so the fragment keeps no
 * references to old views.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import com.zalteto.app.xiaoqi.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.ui.widget.AlignBottomUnitTextView;

public class SportFragment$$ViewInjector<T extends SportFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.txt_mileage, "field 'txtMileage'");
    target.txtMileage = (AlignBottomUnitTextView) finder.castView(view, R.id.txt_mileage, "field 'txtMileage'");
    view = (View) finder.findRequiredView(source, R.id.txt_hint, "field 'txtHint'");
    target.txtHint = (TextView) finder.castView(view, R.id.txt_hint, "field 'txtHint'");
    // The navigate view is looked up only to attach the listener and is never stored, so reset has
    // no field to clear for it.
    view = (View) finder.findRequiredView(source, R.id.txt_navigate, "method 'doNavigate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doNavigate();
      }
    });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.txtMileage = null;
    target.txtHint = null;
  }
}
