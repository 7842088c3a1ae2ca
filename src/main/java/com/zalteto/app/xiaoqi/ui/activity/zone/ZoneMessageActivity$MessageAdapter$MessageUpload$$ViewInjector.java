/*
 * Wires a failed-upload row holder: it stores the image view in the holder's img field and
 * attaches click handlers to the delete and retry buttons, which call back into the holder.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class ZoneMessageActivity$MessageAdapter$MessageUpload$$ViewInjector<T extends ZoneMessageActivity.MessageAdapter.MessageUpload> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.btnDelete, "method 'doDelete'");
    // Each button gets a debouncing listener that calls the holder's handler, and no field keeps
    // the button itself, so reset only has img to clear.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDeleteClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btnTryAgain, "method 'doTryAgain'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTryAgainClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.img = null;
  }
}
