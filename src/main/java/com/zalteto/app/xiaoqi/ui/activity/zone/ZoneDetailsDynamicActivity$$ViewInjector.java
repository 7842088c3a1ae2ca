/*
 * Binds the detail screen's views to the activity's fields and wires two click handlers. inject
 * looks up each view by id in source, casts it to the field's type where needed and stores it on
 * target. The praise icon is both stored and made to call doPraise, while the comment button is
 * only given a listener that calls doComment. reset undoes the field assignments.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

// Generated code from Butter Knife. Do not modify!
public class ZoneDetailsDynamicActivity$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.zone.ZoneDetailsDynamicActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a description of the field or method it serves, which the finder uses when
   * reporting a required view that is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, R.id.time, "field 'mTimeText'");
    view = finder.findRequiredView(source, R.id.text, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.text, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    // mBtnDelete and interactView are declared as plain View, so they are assigned without a cast.
    target.mBtnDelete = view;
    view = finder.findRequiredView(source, R.id.interactView, "field 'interactView'");
    target.interactView = view;
    view = finder.findRequiredView(source, R.id.img_interact_icon_praise, "field 'mIconPraise' and method 'doPraise'");
    target.mIconPraise = finder.castView(view, R.id.img_interact_icon_praise, "field 'mIconPraise'");
    // The same view is kept as mIconPraise and used as the click target; the debouncing listener
    // ignores rapid repeat taps before calling doPraise.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doPraise();
      }
    });
    view = finder.findRequiredView(source, R.id.praise_text, "field 'mTextPraise'");
    target.mTextPraise = finder.castView(view, R.id.praise_text, "field 'mTextPraise'");
    view = finder.findRequiredView(source, R.id.listViewComment, "field 'mListViewComment'");
    target.mListViewComment = finder.castView(view, R.id.listViewComment, "field 'mListViewComment'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imgGrid'");
    target.imgGrid = finder.castView(view, R.id.imageView, "field 'imgGrid'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mTextPraiseCount'");
    target.mTextPraiseCount = finder.castView(view, R.id.praise_count, "field 'mTextPraiseCount'");
    // The comment button has no field, so it is looked up only to attach the listener and does not
    // appear in reset.
    view = finder.findRequiredView(source, R.id.btn_interact_icon_comment, "method 'doComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doComment(p0);
      }
    });
  }

  /**
   * Nulls every field that inject assigned so the target no longer holds the views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mAvatar = null;
    target.mName = null;
    target.mTimeText = null;
    target.mContent = null;
    target.mBtnDelete = null;
    target.interactView = null;
    target.mIconPraise = null;
    target.mTextPraise = null;
    target.mListViewComment = null;
    target.imgGrid = null;
    target.parent = null;
    target.mTextPraiseCount = null;
  }
}
