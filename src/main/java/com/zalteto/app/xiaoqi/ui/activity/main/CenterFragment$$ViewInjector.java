/*
 * Wires the center fragment's layout. inject binds seven view fields by id and attaches debounced
 * click listeners that call doMineInfo, doLogin, doMineZone, doMineTravel, doMyData and doSetting.
 * reset clears only the seven fields, so the listeners stay on their views.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import com.zalteto.app.xiaoqi.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.FloatingActionButton;

public class CenterFragment$$ViewInjector<T extends CenterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.mTxtTitle, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.mTxtTitle, "field 'mTxtTitle'");
    // The avatar is both a bound field and a click target, so its description names both uses and
    // a single lookup serves them.
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar' and method 'doMineInfo'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    // DebouncingOnClickListener ignores taps that follow one another too quickly, so a rapid
    // double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtSign, "field 'txtSign'");
    target.txtSign = finder.castView(view, R.id.txtSign, "field 'txtSign'");
    view = finder.findRequiredView(source, R.id.fabUser, "field 'fabUser'");
    target.fabUser = finder.castView(view, R.id.fabUser, "field 'fabUser'");
    view = finder.findRequiredView(source, R.id.userContent, "field 'userContent'");
    // userContent is declared as a plain View, so it is assigned without castView.
    target.userContent = view;
    // The remaining five views are looked up only to attach listeners and have no fields on the
    // target.
    view = finder.findRequiredView(source, R.id.txtLogin, "method 'doLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.txtMineZone, "method 'doMineZone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineZone();
      }
    });
    view = finder.findRequiredView(source, R.id.txtMineTravel, "method 'doMineTravel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMineTravel();
      }
    });
    view = finder.findRequiredView(source, R.id.txtMyData, "method 'doMyData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doMyData();
      }
    });
    view = finder.findRequiredView(source, R.id.txtSetting, "method 'doSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doSetting();
      }
    });
  }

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
