/*
 * Binds GlassMediaActivity's views into its fields and wires two click handlers, chooseAll and
 * deleteMedia, to the matching views. inject looks up each id in the given source, so that source
 * must already hold the activity's layout. reset clears the four view fields again but does not
 * detach the listeners set in inject. Each lookup is followed by castView on the same id, so a
 * view of the wrong widget type fails at binding time rather than later.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class GlassMediaActivity$$ViewInjector<T extends GlassMediaActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.a(source, R.id.recycle_view, "field 'mRecycler'");
        target.mRecycler = (RecyclerView) finder.castView(view, R.id.recycle_view, "field 'mRecycler'");
        View view2 = (View) finder.a(source, R.id.viewFlipper, "field 'mViewFlipper'");
        target.mViewFlipper = (ViewFlipper) finder.castView(view2, R.id.viewFlipper, "field 'mViewFlipper'");
        View view3 = (View) finder.a(source, R.id.choose_all, "field 'chooseAll' and method 'chooseAll'");
        target.chooseAll = (TextView) finder.castView(view3, R.id.choose_all, "field 'chooseAll'");
        // Butter Knife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, so a double tap calls chooseAll only once.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.chooseAll();
            }
        });
        // mViewFunction is bound after the chooseAll listener is attached; the order of these
        // lookups does not matter because each one is independent.
        View view4 = (View) finder.a(source, R.id.viewFunction, "field 'mViewFunction'");
        target.mViewFunction = (LinearLayout) finder.castView(view4, R.id.viewFunction, "field 'mViewFunction'");
        ((View) finder.a(source, R.id.delete_media, "method 'deleteMedia'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.deleteMedia();
            }
        });
    }

    /**
     * Only the four fields are nulled; the delete_media view has no field and keeps its listener.
     */
    public void reset(T target) {
        target.mRecycler = null;
        target.mViewFlipper = null;
        target.chooseAll = null;
        target.mViewFunction = null;
    }
}
