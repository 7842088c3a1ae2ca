/*
 * Binds FindFragment's toolbar, tab layout, view pager and title by id through the Finder, casting
 * each into its field; any missing id fails injection.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class FindFragment$$ViewInjector<T extends FindFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab_layout, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
  }

  /**
   * Nulls the same four fields; nothing else is undone.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mTxtTitle = null;
  }
}
