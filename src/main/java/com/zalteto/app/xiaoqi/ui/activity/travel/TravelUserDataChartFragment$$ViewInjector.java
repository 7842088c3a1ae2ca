/*
 * Binds the date label, description label and line chart of TravelUserDataChartFragment by id, and
 * reset nulls them. Each view is required, so a layout missing one of these ids makes inject fail.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;

public class TravelUserDataChartFragment$$ViewInjector<T extends TravelUserDataChartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  @Override public void reset(T target) {
    target.date = null;
    target.desc = null;
    target.chart = null;
  }
}
