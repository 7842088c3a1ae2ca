/*
 * Binds the travel details screen's views to the activity's fields and wires its two click
 * handlers, in the form ButterKnife generates for classes using @InjectView and @OnClick. inject
 * looks up each view by id in the given source, casts it to the field's type and stores it, then
 * attaches debounced listeners that forward to doPraise and doComment. reset later clears the
 * stored references.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.ixletro.plus.widget.linearlist.LinearListView;

import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;

public class ZoneDetailsTravelActivity$$ViewInjector<T extends ZoneDetailsTravelActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes injection fail
   * at that point instead of leaving a null field. The quoted text names the field or method in
   * that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.imageView_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.text_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, R.id.text_time, "field 'mTimeText'");
    view = finder.findRequiredView(source, R.id.image_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.image_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    // The delete button and interaction bar fields are declared as plain View, so the found view
    // is stored without a cast.
    target.mBtnDelete = view;
    view = finder.findRequiredView(source, R.id.layout_interacts, "field 'interactView'");
    target.interactView = view;
    view = finder.findRequiredView(source, R.id.icon_praise, "field 'mIconPraise' and method 'doPraise'");
    target.mIconPraise = finder.castView(view, R.id.icon_praise, "field 'mIconPraise'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the previous click's
    // debounce window ends, so a quick double tap does not call doPraise twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doPraise();
        }
      });
    view = finder.findRequiredView(source, R.id.text_praise, "field 'mTextPraise'");
    target.mTextPraise = finder.castView(view, R.id.text_praise, "field 'mTextPraise'");
    view = finder.findRequiredView(source, R.id.list_comments, "field 'mListViewComment'");
    target.mListViewComment = finder.castView(view, R.id.list_comments, "field 'mListViewComment'");
    view = finder.findRequiredView(source, R.id.image_grid, "field 'imgGrid'");
    target.imgGrid = finder.castView(view, R.id.image_grid, "field 'imgGrid'");
    view = finder.findRequiredView(source, R.id.image_map, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.image_map, "field 'mMap'");
    view = finder.findRequiredView(source, R.id.layout_parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.layout_parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.count_praise, "field 'mTextPraiseCount'");
    target.mTextPraiseCount = finder.castView(view, R.id.count_praise, "field 'mTextPraiseCount'");
    // The comment icon has no field. It is looked up only to attach its click handler, which
    // passes the tapped view on to doComment.
    view = finder.findRequiredView(source, R.id.icon_comment, "method 'doComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doComment(p0);
        }
      });
  }

  /**
   * Clears only the field references. The click listeners set in inject stay attached to the views
   * themselves.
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
    target.mMap = null;
    target.parent = null;
    target.mTextPraiseCount = null;
  }
}
