/*
 * Looks up the name, state and hint TextViews of a device row by id and assigns them to the
 * holder's fields. Each lookup uses findRequiredView, so a row layout missing any of the three ids
 * fails at inject time. reset sets all three fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class GlassBluetoothConnectActivity$DeviceAdapter$DeviceHolder$$ViewInjector<T extends GlassBluetoothConnectActivity.DeviceAdapter.DeviceHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = (TextView) finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    view = (View) finder.findRequiredView(source, R.id.txt_state, "field 'mTxtState'");
    target.mTxtState = (TextView) finder.castView(view, R.id.txt_state, "field 'mTxtState'");
    view = (View) finder.findRequiredView(source, R.id.txt_hint, "field 'mTxtHint'");
    target.mTxtHint = (TextView) finder.castView(view, R.id.txt_hint, "field 'mTxtHint'");
  }

  @Override public void reset(T target) {
    target.mTxtName = null;
    target.mTxtState = null;
    target.mTxtHint = null;
  }
}
