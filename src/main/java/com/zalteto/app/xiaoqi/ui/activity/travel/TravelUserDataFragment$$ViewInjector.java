package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds each field to its view by resource id. findRequiredView fails if the inflated layout lacks
 * that id.
 */
public class TravelUserDataFragment$$ViewInjector<T extends TravelUserDataFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target,
      final Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131558764, "field 'txtDistance'");
    target.txtDistance = (TextView) finder.castView(view, 2131558764, "field 'txtDistance'");
    view = (View) finder.findRequiredView(source, 2131558766, "field 'txtDate'");
    target.txtDate = (TextView) finder.castView(view, 2131558766, "field 'txtDate'");
    view = (View) finder.findRequiredView(source, 2131558768, "field 'txtSpeed'");
    target.txtSpeed = (TextView) finder.castView(view, 2131558768, "field 'txtSpeed'");
    view = (View) finder.findRequiredView(source, 2131558770, "field 'txtCal'");
    target.txtCal = (TextView) finder.castView(view, 2131558770, "field 'txtCal'");
    view = (View) finder.findRequiredView(source, 2131558774, "field 'txtCad'");
    target.txtCad = (TextView) finder.castView(view, 2131558774, "field 'txtCad'");
    view = (View) finder.findRequiredView(source, 2131558772, "field 'txtAlt'");
    target.txtAlt = (TextView) finder.castView(view, 2131558772, "field 'txtAlt'");
    view = (View) finder.findRequiredView(source, 2131558776, "field 'txtHr'");
    target.txtHr = (TextView) finder.castView(view, 2131558776, "field 'txtHr'");
    view = (View) finder.findRequiredView(source, 2131558762, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, 2131558762, "field 'pager'");
    // The array follows the order of the listed ids, and that order is the module index used with
    // dataTypes.
    target.moduleViews = ButterKnife.Finder.arrayOf(new ViewGroup[] {(ViewGroup) finder.findRequiredView(source, 2131558763, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558765, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558767, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558769, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558771, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558773, "field 'modules'"), (ViewGroup) finder.findRequiredView(source, 2131558775, "field 'modules'")});
  }

  @Override
  public void reset(final T target) {
    // Sets every bound field to null, so nothing from the old view is held. The fields stay null
    // until inject runs again.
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
