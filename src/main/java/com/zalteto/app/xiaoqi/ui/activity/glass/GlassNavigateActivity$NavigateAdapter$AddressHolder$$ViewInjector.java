/*
 * Binds an address row's name view to the holder and makes tapping it call onAddressClick. inject
 * and reset handle only the name field, and the history row's injector extends this class to reuse
 * both.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class GlassNavigateActivity$NavigateAdapter$AddressHolder$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity.NavigateAdapter.AddressHolder> implements Injector<T> {
  @Override public void reset(T target) {
    target.name = null;
  }

  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    
    // One lookup serves both the field binding and the click handler, so the whole name text is
    // the tap target.
    view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'doSearch'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAddressClick();
      }
    });
        
  }
}
