/*
 * Attaches a debounced click listener to the footer's llayout_refresh view, and the listener calls
 * the holder's refreshDeviceList. No fields are bound, so reset has nothing to clear.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class GlassBluetoothConnectActivity$DeviceAdapter$FooterHolder$$ViewInjector<T extends GlassBluetoothConnectActivity.DeviceAdapter.FooterHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llayout_refresh, "method 'refreshDeviceList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.refreshDeviceList();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
