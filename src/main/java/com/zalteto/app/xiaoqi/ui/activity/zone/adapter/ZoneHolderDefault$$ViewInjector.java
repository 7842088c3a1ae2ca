/*
 * Wires a ZoneHolderDefault to its card layout. Each required view is found by id in source and
 * cast into the holder field it backs, and tappable views get debounced listeners that call the
 * holder's handlers. reset nulls each stored field. Subclass injectors call both methods through
 * super before adding their own bindings.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.ixletro.plus.widget.linearlist.LinearListView;

public class ZoneHolderDefault$$ViewInjector<T extends ZoneHolderDefault> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing, and castView
        // fails on a wrong view type. A layout mismatch therefore shows up at injection time
        // rather than as a later null.
        view = (View) finder.findRequiredView(source, R.id.text_name, "field 'mName' and method 'doNameClick'");
        target.mName = (TextView) finder.castView(view, R.id.text_name, "field 'mName'");
        // DebouncingOnClickListener drops taps made in quick succession, so a double tap runs
        // doNameClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doNameClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.text_time, "field 'mTimeText'");
        target.mTimeText = (TextView) finder.castView(view, R.id.text_time, "field 'mTimeText'");

        view = (View) finder.findRequiredView(source, R.id.imageView_avatar, "field 'mAvatar' and method 'doAvatarClick'");
        target.mAvatar = (ImageView) finder.castView(view, R.id.imageView_avatar, "field 'mAvatar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doAvatarClick();
            }
        });

        // This view is kept as a plain View without a cast, because the holder only toggles its
        // visibility.
        view = (View) finder.findRequiredView(source, R.id.layout_interacts, "field 'interactView'");
        target.interactView = view;

        view = (View) finder.findRequiredView(source, R.id.icon_praise, "field 'mIconPraise' and method 'doPraise'");
        target.mIconPraise = (ImageView) finder.castView(view, R.id.icon_praise, "field 'mIconPraise'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doPraise();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.text_praise, "field 'mTextPraise'");
        target.mTextPraise = (TextView) finder.castView(view, R.id.text_praise, "field 'mTextPraise'");

        // This view is only stored here, with no listener; the dynamic subclass injector adds the
        // click that opens details.
        view = (View) finder.findRequiredView(source, R.id.txnMoreCmts, "field 'txtMoreCmts'");
        target.txtMoreCmts = (TextView) finder.castView(view, R.id.txnMoreCmts, "field 'txtMoreCmts'");

        view = (View) finder.findRequiredView(source, R.id.list_comments, "field 'mListViewComment'");
        target.mListViewComment = (LinearListView) finder.castView(view, R.id.list_comments, "field 'mListViewComment'");

        view = (View) finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'delete'");
        target.mBtnDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.image_content, "field 'mContent'");
        target.mContent = (TextView) finder.castView(view, R.id.image_content, "field 'mContent'");

        view = (View) finder.findRequiredView(source, R.id.count_praise, "field 'mTextPraiseCount'");
        target.mTextPraiseCount = (TextView) finder.castView(view, R.id.count_praise, "field 'mTextPraiseCount'");

        // The icon is not stored. Its listener passes the tapped view to doComment, which hands it
        // on as the anchor.
        view = (View) finder.findRequiredView(source, R.id.icon_comment, "method 'doComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doComment(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        // The comment icon has no field, so there is nothing to clear for it.
        target.mName = null;
        target.mTimeText = null;
        target.mAvatar = null;
        target.interactView = null;
        target.mIconPraise = null;
        target.mTextPraise = null;
        target.txtMoreCmts = null;
        target.mListViewComment = null;
        target.mBtnDelete = null;
        target.mContent = null;
        target.mTextPraiseCount = null;
    }
}
