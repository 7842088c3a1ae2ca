/*
 * Binds the wheel dialog's layout to its fields. inject stores the mWheels container, which the
 * dialog constructor fills with wheels right after injecting. It routes the positive button to
 * onPositive and the negative button to negative through debouncing listeners. reset clears only
 * mWheels.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class UserInfoActivity$WheelViewDialog$$ViewInjector<T extends UserInfoActivity.WheelViewDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mWheels, "field 'mWheels'");
    target.mWheels = (LinearLayout) finder.castView(view, R.id.mWheels, "field 'mWheels'");
    view = finder.findRequiredView(source, R.id.positive, "method 'onPositive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPositive();
      }
    });
    view = finder.findRequiredView(source, R.id.negative, "method 'negative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.negative();
      }
    });
  }

  @Override public void reset(T target) {
    target.mWheels = null;
  }
}
