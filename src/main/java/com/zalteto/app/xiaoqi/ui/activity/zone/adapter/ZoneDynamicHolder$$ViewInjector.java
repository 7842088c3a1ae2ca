/*
 * Adds the dynamic card's bindings on top of the base injector. It stores the image grid and makes
 * taps on the content text and on the more-comments label call doShowDetails. reset clears the
 * grid after the base fields.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import com.zalteto.app.xiaoqi.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;

public class ZoneDynamicHolder$$ViewInjector<T extends ZoneDynamicHolder> extends ZoneHolderDefault$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        // The base fields and click handlers are bound first; this injector only adds what the
        // dynamic layout has beyond them.
        super.inject(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.imgGrid, "field 'imgGrid'");
        target.imgGrid = (ZoneImageGridView) finder.castView(view, R.id.imgGrid, "field 'imgGrid'");

        view = (View) finder.findRequiredView(source, R.id.txtContent, "method 'doShowDetails'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doShowDetails();
            }
        });

        // The base injector stores this view without a listener, so this is its only click
        // handler.
        view = (View) finder.findRequiredView(source, R.id.txnMoreCmts, "method 'doShowDetails'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doShowDetails();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.imgGrid = null;
    }
}
