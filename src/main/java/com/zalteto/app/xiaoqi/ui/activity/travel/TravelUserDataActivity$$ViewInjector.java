/*
 * Binds the toolbar, title text, view pager and tab layout of TravelUserDataActivity by id, and
 * reset clears those fields again. Each lookup is required, so a layout missing one of these ids
 * makes inject fail, and the quoted field text names the field in that error.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import com.zalteto.app.xiaoqi.R;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TravelUserDataActivity$$ViewInjector<T extends TravelUserDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toobar'");
    target.toobar = finder.castView(view, R.id.toolbar, "field 'toobar'");
    view = finder.findRequiredView(source, R.id.mTxtTitle, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.mTxtTitle, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.viewPage, "field 'viewPage'");
    target.viewPage = finder.castView(view, R.id.viewPage, "field 'viewPage'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
  }

  /**
   * Drops the view references so the target stops holding them once its views are gone.
   */
  @Override public void reset(T target) {
    target.toobar = null;
    target.mTxtTitle = null;
    target.viewPage = null;
    target.tabLayout = null;
  }
}
