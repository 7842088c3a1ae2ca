/*
 * Wires the travel-style zone holder to its layout. The parent injector binds the shared fields
 * first. This method then looks up the distance, speed, duration and map views by id and assigns
 * them to the target. It also attaches debounced click listeners: taps on the main panel call
 * doShowDetail, and taps on the detail-info block call doCheckData. reset clears only the four
 * view fields assigned here, after the parent has cleared its own.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class ZoneTravelHolder$$ViewInjector<T extends ZoneTravelHolder> extends ZoneHolderDefault$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Runs first so the fields declared on ZoneHolderDefault are bound before this subclass
        // adds its own views and listeners.
        super.inject(finder, target, source);

        View view;
        // The description string names the field or method, so a failed required lookup can report
        // which binding was missing.
        view = (View) finder.findRequiredView(source, R.id.txtDistance, "field 'txtDistance'");
        target.txtDistance = (TextView) finder.castView(view, R.id.txtDistance, "field 'txtDistance'");
        view = (View) finder.findRequiredView(source, R.id.txtSpeed, "field 'txtSpeed'");
        target.txtSpeed = (TextView) finder.castView(view, R.id.txtSpeed, "field 'txtSpeed'");
        view = (View) finder.findRequiredView(source, R.id.txtDuration, "field 'txtDuration'");
        target.txtDuration = (TextView) finder.castView(view, R.id.txtDuration, "field 'txtDuration'");
        view = (View) finder.findRequiredView(source, R.id.imgMap, "field 'imgMap'");
        target.imgMap = (ImageView) finder.castView(view, R.id.imgMap, "field 'imgMap'");
        view = (View) finder.findRequiredView(source, R.id.panel_main, "method 'doShowDetail'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.doShowDetail();
                }
            });
        // setOnClickListener replaces any listener already on the view, so this listener
        // supersedes the one set just above on the same panel; both call doShowDetail.
        view = (View) finder.findRequiredView(source, R.id.panel_main, "method 'doShowDetail'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.doShowDetail();
                }
            });
        // The detail-info block gets its own listener, so a tap there opens the travel data screen
        // rather than the zone detail screen.
        view = (View) finder.findRequiredView(source, R.id.llDetailInfo, "method 'doCheckData'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.doCheckData();
                }
            });
    }

    @Override public void reset(T target) {
        // The parent clears its fields first; the lines below null out only the views this
        // injector assigned.
        super.reset(target);

        target.txtDistance = null;
        target.txtSpeed = null;
        target.txtDuration = null;
        target.imgMap = null;
    }
}
