/*
 * Fills the three view fields of GlassWifiActivity from its layout and clears them again. inject
 * finds each view by resource id and casts it to the field's type; reset sets the same three
 * fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GlassWifiActivity$$ViewInjector<T extends GlassWifiActivity>
    implements ButterKnife.Injector<T> {
  @Override public void reset(T target) {
    target.txtConnectedWifi = null;
    target.txtWifiHint = null;
    target.mListView = null;
  }

  /**
   * The quoted string only names the field in the error ButterKnife raises when a required id is
   * missing or the view has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_wifi_connected, "field 'txtConnectedWifi'");
    target.txtConnectedWifi = finder.castView(view, R.id.txt_wifi_connected, "field 'txtConnectedWifi'");
    view = finder.findRequiredView(source, R.id.txt_hint_wifi_connected, "field 'txtWifiHint'");
    target.txtWifiHint = finder.castView(view, R.id.txt_hint_wifi_connected, "field 'txtWifiHint'");
    view = finder.findRequiredView(source, R.id.list_wifi, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_wifi, "field 'mListView'");
  }
}
