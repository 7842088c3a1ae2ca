package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Binds date, desc and chart from the inflated fragment view. All three are required, so inject
 * fails if any is missing.
 */
public class TravelUserDataChartFragment$$ViewInjector<T extends TravelUserDataChartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558869, "field 'date'");
    target.date = finder.castView(view, 2131558869, "field 'date'");
    view = finder.findRequiredView(source, 2131558868, "field 'desc'");
    target.desc = finder.castView(view, 2131558868, "field 'desc'");
    view = finder.findRequiredView(source, 2131558870, "field 'chart'");
    target.chart = finder.castView(view, 2131558870, "field 'chart'");
  }

  /**
   * Nulls the fields so the fragment keeps no view references.
   */
  @Override public void reset(T target) {
    target.date = null;
    target.desc = null;
    target.chart = null;
  }
}
