/*
 * Binds the navigation screen's views to the target activity's fields and wires its two buttons.
 * inject looks up each required view in source by id, casts it to the field's type where needed,
 * and attaches debounced click listeners that call the activity's search and send handlers; reset
 * nulls the same five fields so the activity stops holding those views.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class GlassNavigateActivity$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity> implements Injector<T> {
  @Override public void reset(T target) {
    target.mMap = null;
    target.line1 = null;
    target.mSearchInput = null;
    target.mSearchInputNavigate = null;
    target.recycler = null;
  }

  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    
    // findRequiredView fails if the id is absent from source, so every one of these views must
    // exist in the layout before injection.
    view = finder.findRequiredView(source, R.id.mMap, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.mMap, "field 'mMap'");
        
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
        
    view = finder.findRequiredView(source, R.id.mSearchInput, "field 'mSearchInput'");
    target.mSearchInput = finder.castView(view, R.id.mSearchInput, "field 'mSearchInput'");
        
    view = finder.findRequiredView(source, R.id.mSearchInputNavigate, "field 'mSearchInputNavigate'");
    target.mSearchInputNavigate = finder.castView(view, R.id.mSearchInputNavigate, "field 'mSearchInputNavigate'");
        
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
        
    view = finder.findRequiredView(source, R.id.search_btn, "method 'search'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSearchClick();
      }
    });
        
    view = finder.findRequiredView(source, R.id.sendMessage, "method 'sendMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSendMessageClick();
      }
    });
        
  }
}
