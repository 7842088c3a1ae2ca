/*
 * Binds the view with id recycler to the activity's mRecycler field, and findRequiredView fails if
 * the layout lacks that id. reset sets the field back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class GlassBluetoothConnectActivity$$ViewInjector<T extends GlassBluetoothConnectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'mRecycler'");
  }

  @Override public void reset(T target) {
    target.mRecycler = null;
  }
}
