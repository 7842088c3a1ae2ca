/*
 * Extends the address row injector so that a history row gets the name binding and its address
 * click, plus a debounced delete button that calls onDeleteClick.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

public class GlassNavigateActivity$NavigateAdapter$HistoryHolder$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity.NavigateAdapter.HistoryHolder> extends GlassNavigateActivity$NavigateAdapter$AddressHolder$$ViewInjector<T> {
  @Override public void reset(T target) {
    super.reset(target);
  }

  @Override public void inject(final Finder finder, final T target, Object source) {
    // Running the parent injection first binds name and its click handler before the delete
    // listener is added, so both actions work on one history row.
    super.inject(finder, target, source);
    
    View view;
    
    view = finder.findRequiredView(source, R.id.deleteItem, "method 'deleteItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDeleteClick();
      }
    });
        
  }
}
