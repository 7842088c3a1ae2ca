/*
 * Binds six views of a ZoneUserCenterActivity from a source to its fields, and clears them again.
 * inject looks up each id with findRequiredView and then casts the result to the field's type.
 * reset nulls the same six fields.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import com.zalteto.app.xiaoqi.R;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class ZoneUserCenterActivity$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.zone.ZoneUserCenterActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so no field is left null by a missing id. The text passed
   * with each id names the field it fills.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout'");
    // userLayout is declared as a plain View, so the found view is assigned without a cast.
    target.userLayout = view;
    view = finder.findRequiredView(source, R.id.txt_user_name, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.txt_user_name, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.txt_introduce, "field 'txtIntroduce'");
    target.txtIntroduce = finder.castView(view, R.id.txt_introduce, "field 'txtIntroduce'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
  }

  /**
   * Nulls exactly the fields inject set, so views held by the activity can be let go.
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
