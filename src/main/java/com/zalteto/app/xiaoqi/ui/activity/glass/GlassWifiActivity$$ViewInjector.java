package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * reset clears exactly the fields inject assigns, so no view reference outlives the activity's
 * layout.
 */
public class GlassWifiActivity$$ViewInjector<T extends GlassWifiActivity>
    implements ButterKnife.Injector<T> {
  @Override public void reset(T target) {
    target.txtConnectedWifi = null;
    target.txtWifiHint = null;
    target.mListView = null;
  }

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558571, "field 'txtConnectedWifi'");
    target.txtConnectedWifi = finder.castView(view, 2131558571, "field 'txtConnectedWifi'");
    view = finder.findRequiredView(source, 2131558572, "field 'txtWifiHint'");
    target.txtWifiHint = finder.castView(view, 2131558572, "field 'txtWifiHint'");
    view = finder.findRequiredView(source, 2131558573, "field 'mListView'");
    target.mListView = finder.castView(view, 2131558573, "field 'mListView'");
  }
}
