/*
 * Binds the list view of ZoneMessageActivity: inject looks up R.id.listView in the source and
 * stores it on the target, and reset clears that field again.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class ZoneMessageActivity$$ViewInjector<T extends ZoneMessageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
