/*
 * Wires UserInfoActivity's layout to the activity at run time. inject looks up each view by id in
 * source and stores six of them in the activity's fields. It then attaches a debouncing click
 * listener to six buttons, each calling the matching activity method. reset nulls only those six
 * fields and leaves the listeners on their views. The activity calls ButterKnife.inject(this)
 * after setContentView, so every id below must exist in activity_user_info.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws when no view with that id is found, so a layout missing any of
   * these ids fails here rather than later. The quoted string names the field or method in that
   * failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = (ImageView) finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = (TextView) finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtSex, "field 'txtSex'");
    target.txtSex = (TextView) finder.castView(view, R.id.txtSex, "field 'txtSex'");
    view = finder.findRequiredView(source, R.id.txtBirthday, "field 'txtBirthday'");
    target.txtBirthday = (TextView) finder.castView(view, R.id.txtBirthday, "field 'txtBirthday'");
    view = finder.findRequiredView(source, R.id.txtWeight, "field 'txtWeight'");
    target.txtWeight = (TextView) finder.castView(view, R.id.txtWeight, "field 'txtWeight'");
    view = finder.findRequiredView(source, R.id.txtDescr, "field 'txtDescr'");
    target.txtDescr = (TextView) finder.castView(view, R.id.txtDescr, "field 'txtDescr'");
    view = finder.findRequiredView(source, R.id.btnAvatar, "method 'setAvatar'");
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself after
    // the previous one, so a fast double tap calls setAvatar only once and cannot open the image
    // selector twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.btnBirthday, "method 'setBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSex, "method 'setSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setSex();
      }
    });
    view = finder.findRequiredView(source, R.id.btnWeight, "method 'setWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setWeight();
      }
    });
    view = finder.findRequiredView(source, R.id.btnName, "method 'setNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setNickName();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSignature, "method 'setDescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setDescription();
      }
    });
  }

  /**
   * Only the view fields are cleared; the button listeners are not removed.
   */
  @Override public void reset(T target) {
    target.imgAvatar = null;
    target.txtName = null;
    target.txtSex = null;
    target.txtBirthday = null;
    target.txtWeight = null;
    target.txtDescr = null;
  }
}
