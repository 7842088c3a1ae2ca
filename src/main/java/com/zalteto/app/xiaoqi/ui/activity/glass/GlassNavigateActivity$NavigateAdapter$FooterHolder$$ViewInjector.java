/*
 * Wires the history list footer's clear button to onClearHistoryClick through a debounced click
 * listener. The footer holder has no injected fields, so reset has nothing to clear.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class GlassNavigateActivity$NavigateAdapter$FooterHolder$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity.NavigateAdapter.FooterHolder> implements Injector<T> {
  @Override public void reset(T target) {
  }

  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    
    // The description string is used only in the error raised when clear_history is missing from
    // the footer layout.
    view = finder.findRequiredView(source, R.id.clear_history, "method 'clearHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClearHistoryClick();
      }
    });
        
  }
}
