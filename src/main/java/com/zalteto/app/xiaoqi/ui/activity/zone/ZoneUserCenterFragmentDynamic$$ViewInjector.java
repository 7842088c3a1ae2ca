/*
 * Binds the recycler field to the view with id user_center_page_dynamic: inject looks the view up
 * as required, casts it and stores it in mRecycler, and reset sets that field back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;

public class ZoneUserCenterFragmentDynamic$$ViewInjector<T extends ZoneUserCenterFragmentDynamic> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_center_page_dynamic, "field 'mRecycler'");
    target.mRecycler = (PullToRefreshRecyclerView) finder.castView(view, R.id.user_center_page_dynamic, "field 'mRecycler'");
  }

  @Override public void reset(T target) {
    target.mRecycler = null;
  }
}
