/*
 * Binds the media activity's views and click handlers for ButterKnife. inject looks up each
 * required view by id in the source and casts it into the target's field. It also wires the
 * choose-all and delete buttons to the target's handlers through debouncing listeners. reset nulls
 * the four view fields, so inject must run again before they are used.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GlassMediaActivity2$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.activity.glass.GlassMediaActivity2> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_media, "field 'mRecycler'");
        target.mRecycler = finder.castView(view, R.id.recycler_media, "field 'mRecycler'");
        view = finder.findRequiredView(source, R.id.view_state, "field 'mViewFlipper'");
        target.mViewFlipper = finder.castView(view, R.id.view_state, "field 'mViewFlipper'");
        // One lookup of the choose view fills a field and also receives the click listener.
        view = finder.findRequiredView(source, R.id.choose, "field 'chooseAll' and method 'chooseAll'");
        target.chooseAll = finder.castView(view, R.id.choose, "field 'chooseAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChooseAllClick();
            }
        });
        view = finder.findRequiredView(source, R.id.view_function, "field 'mViewFunction'");
        target.mViewFunction = finder.castView(view, R.id.view_function, "field 'mViewFunction'");
        // The delete button only gets a listener and no field keeps it, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.del_media, "method 'deleteMedia'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override public void reset(T target) {
        target.mRecycler = null;
        target.mViewFlipper = null;
        target.chooseAll = null;
        target.mViewFunction = null;
    }
}
