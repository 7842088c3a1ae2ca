package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class ZoneUserCenterActivity$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.zone.ZoneUserCenterActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if a view is missing, so this must run after setContentView; the
   * constants are the generated layout view ids.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558625, "field 'viewPager'");
    target.viewPager = finder.castView(view, 2131558625, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131558624, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, 2131558624, "field 'tabLayout'");
    view = finder.findRequiredView(source, 2131558620, "field 'userLayout'");
    // userLayout is a plain View, so no cast is needed.
    target.userLayout = view;
    view = finder.findRequiredView(source, 2131558622, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, 2131558622, "field 'txtUserName'");
    view = finder.findRequiredView(source, 2131558623, "field 'txtIntroduce'");
    target.txtIntroduce = finder.castView(view, 2131558623, "field 'txtIntroduce'");
    view = finder.findRequiredView(source, 2131558621, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, 2131558621, "field 'imgAvatar'");
  }

  /**
   * Clears every injected reference so the views are no longer held through the target.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.userLayout = null;
    target.txtUserName = null;
    target.txtIntroduce = null;
    target.imgAvatar = null;
  }
}
