package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.ixletro.plus.widget.linearlist.LinearListView;

import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;

/**
 * Binds each annotated field of the activity to its view and wires the two click handlers. reset
 * clears the same fields.
 */
public class ZoneDetailsTravelActivity$$ViewInjector<T extends ZoneDetailsTravelActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is made by resource id in source. The string names the field or method that id
    // serves.
    view = finder.findRequiredView(source, 2131558672, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, 2131558672, "field 'mAvatar'");
    view = finder.findRequiredView(source, 2131558673, "field 'mName'");
    target.mName = finder.castView(view, 2131558673, "field 'mName'");
    view = finder.findRequiredView(source, 2131558674, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, 2131558674, "field 'mTimeText'");
    view = finder.findRequiredView(source, 2131558675, "field 'mContent'");
    target.mContent = finder.castView(view, 2131558675, "field 'mContent'");
    view = finder.findRequiredView(source, 2131558810, "field 'mBtnDelete'");
    // mBtnDelete and interactView are declared as plain View, so the looked-up view is assigned
    // directly.
    target.mBtnDelete = view;
    view = finder.findRequiredView(source, 2131558815, "field 'interactView'");
    target.interactView = view;
    // The praise icon is both a bound field and the target of doPraise.
    view = finder.findRequiredView(source, 2131558813, "field 'mIconPraise' and method 'doPraise'");
    target.mIconPraise = finder.castView(view, 2131558813, "field 'mIconPraise'");
    // DebouncingOnClickListener drops rapid repeat taps, so one tap triggers one praise request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doPraise();
        }
      });
    view = finder.findRequiredView(source, 2131558817, "field 'mTextPraise'");
    target.mTextPraise = finder.castView(view, 2131558817, "field 'mTextPraise'");
    view = finder.findRequiredView(source, 2131558818, "field 'mListViewComment'");
    target.mListViewComment = finder.castView(view, 2131558818, "field 'mListViewComment'");
    view = finder.findRequiredView(source, 2131558677, "field 'imgGrid'");
    target.imgGrid = finder.castView(view, 2131558677, "field 'imgGrid'");
    view = finder.findRequiredView(source, 2131558676, "field 'mMap'");
    target.mMap = finder.castView(view, 2131558676, "field 'mMap'");
    view = finder.findRequiredView(source, 2131558669, "field 'parent'");
    target.parent = finder.castView(view, 2131558669, "field 'parent'");
    view = finder.findRequiredView(source, 2131558814, "field 'mTextPraiseCount'");
    target.mTextPraiseCount = finder.castView(view, 2131558814, "field 'mTextPraiseCount'");
    // The comment icon has no field. Only its click is wired, and the clicked view is passed as
    // the anchor.
    view = finder.findRequiredView(source, 2131558811, "method 'doComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doComment(p0);
        }
      });
  }

  /**
   * Nulls every field set in inject. The click listeners stay attached to the views.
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
