package com.zalteto.app.xiaoqi.ui.activity.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.FloatingActionButton;

/**
 * Binds fragment fields and click handlers by id. Every view is required, so a layout missing one
 * fails here rather than later with a null field.
 */
public class CenterFragment$$ViewInjector<T extends CenterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558543, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131558543, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131558922, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, 2131558922, "field 'mTxtTitle'");
    // The avatar is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, 2131558719, "field 'imgAvatar' and method 'doMineInfo'");
    target.imgAvatar = finder.castView(view, 2131558719, "field 'imgAvatar'");
    // Debouncing listeners drop a second click arriving before the first is handled, which keeps
    // an activity from opening twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineInfo();
      }
    });
    view = finder.findRequiredView(source, 2131558720, "field 'txtName'");
    target.txtName = finder.castView(view, 2131558720, "field 'txtName'");
    view = finder.findRequiredView(source, 2131558721, "field 'txtSign'");
    target.txtSign = finder.castView(view, 2131558721, "field 'txtSign'");
    view = finder.findRequiredView(source, 2131558731, "field 'fabUser'");
    target.fabUser = finder.castView(view, 2131558731, "field 'fabUser'");
    view = finder.findRequiredView(source, 2131558722, "field 'userContent'");
    target.userContent = view;
    // These clickable views have no field, only a listener, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, 2131558718, "method 'doLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = finder.findRequiredView(source, 2131558725, "method 'doMineZone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineZone();
      }
    });
    view = finder.findRequiredView(source, 2131558727, "method 'doMineTravel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineTravel();
      }
    });
    view = finder.findRequiredView(source, 2131558723, "method 'doMyData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMyData();
      }
    });
    view = finder.findRequiredView(source, 2131558729, "method 'doSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doSetting();
      }
    });
  }

  /**
   * Clears only the field references; the listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.mTxtTitle = null;
    target.imgAvatar = null;
    target.txtName = null;
    target.txtSign = null;
    target.fabUser = null;
    target.userContent = null;
  }
}
