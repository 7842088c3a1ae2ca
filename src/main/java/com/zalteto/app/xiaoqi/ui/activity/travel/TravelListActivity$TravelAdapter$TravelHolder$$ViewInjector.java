/*
 * Binds the six text views of one trip row to a TravelHolder and clears them again on reset.
 * TravelHolder's constructor runs inject against the inflated item view, so every id used here
 * must exist in the row layout.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

// Generated code from Butter Knife. Do not modify!
public class TravelListActivity$TravelAdapter$TravelHolder$$ViewInjector<T extends TravelListActivity.TravelAdapter.TravelHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up with findRequiredView, so a row layout without one of these ids fails
   * here, when the holder is created, rather than later in bind. txtMileage is cast to its field
   * type, AlignBottomUnitTextView.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtDate, "field 'txtDate'");
    target.txtDate = finder.castView(view, R.id.txtDate, "field 'txtDate'");
    view = finder.findRequiredView(source, R.id.txtZone, "field 'txtZone'");
    target.txtZone = finder.castView(view, R.id.txtZone, "field 'txtZone'");
    view = finder.findRequiredView(source, R.id.txtMileage, "field 'txtMileage'");
    target.txtMileage = finder.castView(view, R.id.txtMileage, "field 'txtMileage'");
    view = finder.findRequiredView(source, R.id.txtDuration, "field 'txtDuration'");
    target.txtDuration = finder.castView(view, R.id.txtDuration, "field 'txtDuration'");
    view = finder.findRequiredView(source, R.id.txtCalorie, "field 'txtCalorie'");
    target.txtCalorie = finder.castView(view, R.id.txtCalorie, "field 'txtCalorie'");
    view = finder.findRequiredView(source, R.id.txtSpeed, "field 'txtSpeed'");
    target.txtSpeed = finder.castView(view, R.id.txtSpeed, "field 'txtSpeed'");
  }

  @Override public void reset(T target) {
    target.txtDate = null;
    target.txtZone = null;
    target.txtMileage = null;
    target.txtDuration = null;
    target.txtCalorie = null;
    target.txtSpeed = null;
  }
}
