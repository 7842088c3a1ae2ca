/*
 * Binds the views of TravelUserDataFragment after its layout is inflated, and releases them again.
 * inject looks up each required view by id in the source and casts it into the matching field of
 * the target. It also gathers seven module containers into one array. reset nulls every field that
 * inject set, so the fragment holds no views after teardown.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import com.zalteto.app.xiaoqi.R;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TravelUserDataFragment$$ViewInjector<T extends TravelUserDataFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target,
      final Object source) {
    // Reused for each lookup. findRequiredView fails with an exception that names the field if the
    // id is missing from the source, so every one of these ids must exist in the layout.
    View view;
    view = (View) finder.findRequiredView(source, R.id.txtDistance, "field 'txtDistance'");
    target.txtDistance = (TextView) finder.castView(view, R.id.txtDistance, "field 'txtDistance'");
    view = (View) finder.findRequiredView(source, R.id.txtDate, "field 'txtDate'");
    target.txtDate = (TextView) finder.castView(view, R.id.txtDate, "field 'txtDate'");
    view = (View) finder.findRequiredView(source, R.id.txtSpeed, "field 'txtSpeed'");
    target.txtSpeed = (TextView) finder.castView(view, R.id.txtSpeed, "field 'txtSpeed'");
    view = (View) finder.findRequiredView(source, R.id.txtCal, "field 'txtCal'");
    target.txtCal = (TextView) finder.castView(view, R.id.txtCal, "field 'txtCal'");
    view = (View) finder.findRequiredView(source, R.id.txtCad, "field 'txtCad'");
    target.txtCad = (TextView) finder.castView(view, R.id.txtCad, "field 'txtCad'");
    view = (View) finder.findRequiredView(source, R.id.txtAlt, "field 'txtAlt'");
    target.txtAlt = (TextView) finder.castView(view, R.id.txtAlt, "field 'txtAlt'");
    view = (View) finder.findRequiredView(source, R.id.txtHr, "field 'txtHr'");
    target.txtHr = (TextView) finder.castView(view, R.id.txtHr, "field 'txtHr'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    // The fragment indexes by this order, from distance through heart rate, and pairs each
    // container with the data type at the same position. Reordering these ids therefore changes
    // which type a click selects.
    target.moduleViews = ButterKnife.Finder.arrayOf(new ViewGroup[] {(ViewGroup) finder.findRequiredView(source, R.id.module_distance, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_duration, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_speed, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_calorie, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_altitude, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_cadence, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, R.id.module_hr, "field 'modules'")});
  }

  @Override
  public void reset(final T target) {
    target.txtDistance = null;
    target.txtDate = null;
    target.txtSpeed = null;
    target.txtCal = null;
    target.txtCad = null;
    target.txtAlt = null;
    target.txtHr = null;
    target.pager = null;
    target.moduleViews = null;
  }
}
