/*
 * Binds the activity's pull-to-refresh recycler field from the layout when inject runs, and clears
 * it again on reset. TravelListActivity.onCreate triggers the injection right after setting its
 * content view.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

// Generated code from Butter Knife. Do not modify!
public class TravelListActivity$$ViewInjector<T extends TravelListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullToRefreshRecyclerView, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.pullToRefreshRecyclerView, "field 'mRecycler'");
  }

  @Override public void reset(T target) {
    target.mRecycler = null;
  }
}
