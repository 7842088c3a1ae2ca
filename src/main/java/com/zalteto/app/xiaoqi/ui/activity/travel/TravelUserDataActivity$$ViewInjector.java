package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TravelUserDataActivity$$ViewInjector<T extends TravelUserDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558543, "field 'toobar'");
    target.toobar = finder.castView(view, 2131558543, "field 'toobar'");
    view = finder.findRequiredView(source, 2131558922, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, 2131558922, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, 2131558566, "field 'viewPage'");
    target.viewPage = finder.castView(view, 2131558566, "field 'viewPage'");
    view = finder.findRequiredView(source, 2131558605, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, 2131558605, "field 'tabLayout'");
  }

  /**
   * Clears the bindings so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.toobar = null;
    target.mTxtTitle = null;
    target.viewPage = null;
    target.tabLayout = null;
  }
}
