/*
 * Binds DeviceFragment's views and tile click handlers from a source object onto the target's
 * fields, and clears them again on reset. inject looks up each view by id through the Finder,
 * casts and stores it, and attaches a debouncing click listener that forwards to the target's
 * handler. The six group views are looked up twice: once to attach a listener, and again to fill
 * the mGroups array. reset nulls only the fields and leaves the listeners on the views.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class DeviceFragment$$ViewInjector<T extends DeviceFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with an error that names the quoted field or method
   * description when the id is absent from the source, so any missing layout id stops injection at
   * that point.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_glass_name, "field 'mTxtGlassName'");
    target.mTxtGlassName = finder.castView(view, R.id.txt_glass_name, "field 'mTxtGlassName'");
    view = finder.findRequiredView(source, R.id.txt_glass_connect_hint, "field 'mTxtGlassConnectHint'");
    target.mTxtGlassConnectHint = finder.castView(view, R.id.txt_glass_connect_hint, "field 'mTxtGlassConnectHint'");
    view = finder.findRequiredView(source, R.id.txt_glass, "field 'mTxtGlass'");
    target.mTxtGlass = finder.castView(view, R.id.txt_glass, "field 'mTxtGlass'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'mImageIcon'");
    target.mImageIcon = finder.castView(view, R.id.img_icon, "field 'mImageIcon'");
    view = finder.findRequiredView(source, R.id.img_btn_rename, "field 'mImageBtnRename' and method 'doBluetoothRename'");
    target.mImageBtnRename = finder.castView(view, R.id.img_btn_rename, "field 'mImageBtnRename'");
    // The debouncing listener ignores a click that follows an accepted one too closely, so a quick
    // double tap does not start doRename twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doBluetoothRename();
      }
    });
    // Only a click handler is bound to group1 here; the same view is fetched again further down
    // for mGroups.
    view = finder.findRequiredView(source, R.id.group1, "method 'doConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doConnect();
      }
    });
    view = finder.findRequiredView(source, R.id.group4, "method 'doSyncPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doSyncPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.group6, "method 'doStopWatch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doStopWatch();
      }
    });
    view = finder.findRequiredView(source, R.id.group2, "method 'doSettingWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doSettingWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.group5, "method 'doSyncConstact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doSyncConstact();
      }
    });
    view = finder.findRequiredView(source, R.id.group3, "method 'doOpenBlueTethering'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doOpenBlueTethering();
      }
    });
    // Array order follows the listed ids, group1 through group6; updateConnectionState walks all
    // of them without caring about order.
    target.mGroups = ButterKnife.Finder.arrayOf(
        finder.<View>findRequiredView(source, R.id.group1, "field 'mGroups'"), 
        finder.<View>findRequiredView(source, R.id.group2, "field 'mGroups'"), 
        finder.<View>findRequiredView(source, R.id.group3, "field 'mGroups'"), 
        finder.<View>findRequiredView(source, R.id.group4, "field 'mGroups'"), 
        finder.<View>findRequiredView(source, R.id.group5, "field 'mGroups'"), 
        finder.<View>findRequiredView(source, R.id.group6, "field 'mGroups'")
    );
    // Order txt_item1 to txt_item6 gives indices 0 to 5, which DeviceFragment.TextItem relies on;
    // for example, index 1 (txt_item2) is the Wi-Fi tile.
    target.mTextItem = ButterKnife.Finder.arrayOf(
        finder.<TextView>findRequiredView(source, R.id.txt_item1, "field 'mTextItem'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_item2, "field 'mTextItem'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_item3, "field 'mTextItem'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_item4, "field 'mTextItem'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_item5, "field 'mTextItem'"), 
        finder.<TextView>findRequiredView(source, R.id.txt_item6, "field 'mTextItem'")
    );
  }

  /**
   * Only the seven fields are cleared; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.mTxtGlassName = null;
    target.mTxtGlassConnectHint = null;
    target.mTxtGlass = null;
    target.mImageIcon = null;
    target.mImageBtnRename = null;
    target.mGroups = null;
    target.mTextItem = null;
  }
}
