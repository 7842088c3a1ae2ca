/*
 * Fills the avatar, content and time fields of a pushed-message row holder from its row view, and
 * reset nulls all three again.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class ZoneMessageActivity$MessageAdapter$MessagePush$$ViewInjector<T extends ZoneMessageActivity.MessageAdapter.MessagePush> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent from the row,
    // and castView fails if the view is not of the field's type, so a layout mismatch shows up
    // when the holder is built.
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.txtCont, "field 'txtCont'");
    target.txtCont = finder.castView(view, R.id.txtCont, "field 'txtCont'");
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txtTime, "field 'txtTime'");
  }

  @Override public void reset(T target) {
    target.imgAvatar = null;
    target.txtCont = null;
    target.txtTime = null;
  }
}
