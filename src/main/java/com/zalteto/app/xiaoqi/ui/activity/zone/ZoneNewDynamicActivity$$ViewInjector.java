/*
 * Binds the text input and the image picker of ZoneNewDynamicActivity from the layout, failing if
 * either id is missing or has the wrong view type, and clears both fields in reset.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class ZoneNewDynamicActivity$$ViewInjector<T extends ZoneNewDynamicActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inputCont, "field 'inputCont'");
    target.inputCont = finder.castView(view, R.id.inputCont, "field 'inputCont'");
    view = finder.findRequiredView(source, R.id.imagePicker, "field 'imagePicker'");
    target.imagePicker = finder.castView(view, R.id.imagePicker, "field 'imagePicker'");
  }

  @Override public void reset(T target) {
    target.inputCont = null;
    target.imagePicker = null;
  }
}
