/*
 * Generated ButterKnife binder for ZoneCommentWidget: it finds the required comment input box and
 * stores it in editText, then makes a debounced click on the send button call onSubmitClick.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ZoneHelper$ZoneCommentWidget$$ViewInjector<T extends ZoneHelper.ZoneCommentWidget> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_comment_input_editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.et_comment_input_editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btn_comment_input_send, "method 'onSubmit'");
    // The debouncing listener drops a repeated click that arrives while an earlier click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override public void reset(T target) {
    // Only the injected field is cleared; the listener stays on the send button view.
    target.editText = null;
  }
}
