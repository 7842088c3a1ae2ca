/*
 * Binds the icon, lock and name views of one wifi row holder by resource id, and nulls them in
 * reset. The holder constructor reaches this through ButterKnife.inject(this, itemView), so every
 * lookup searches only that row's view.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The bound type T lets this injector also serve subclasses of WifiHolder.
 */
public class GlassWifiActivity$MyWifiListAdapter$WifiHolder$$ViewInjector<T extends GlassWifiActivity.MyWifiListAdapter.WifiHolder>
    implements ButterKnife.Injector<T> {
  @Override public void reset(T target) {
    target.mIcon = null;
    target.mLock = null;
    target.mName = null;
  }

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_connection_state, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.img_connection_state, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.img_connection_lock, "field 'mLock'");
    target.mLock = finder.castView(view, R.id.img_connection_lock, "field 'mLock'");
    view = finder.findRequiredView(source, R.id.txt_wifi_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.txt_wifi_name, "field 'mName'");
  }
}
