/*
 * One page of the ride-data chart: it shows the date range for the week or month selected by
 * dataIndex, loads that period's TravelData and plots the measure currently chosen in
 * TravelUserDataActivity as a filled line. Pages other than index 0 read a disk cache first and
 * write their data back on destroy, while index 0 always asks the server. New data is passed to an
 * optional listener and, when it carries an earliest date, posted on RxBus. While attached, the
 * fragment is registered on RxBus so that onDataTypeChanged can redraw the chart for a new
 * measure.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.TravelData;
import com.zalteto.app.xiaoqi.http.model.ReTravelServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 骑行数据折线图子页面
 */
public class TravelUserDataChartFragment extends ParentFragment {

    @InjectView(R.id.date)
    TextView date;
    @InjectView(R.id.desc)
    TextView desc;
    @InjectView(R.id.chart)
    LineChart chart;

    /**
     * Holds the last data applied from cache or server; it stays null until the first result, and
     * updateChart draws nothing while it is null.
     */
    TravelData travelData;
    private Long userId;
    DateType dateType;

    /**
     * Period offset passed to TimeUtils; it shapes the range text, the request date and the cache
     * key, and 0 turns caching off.
     */
    int dataIndex;
    /**
     * Theme colour read in setupChart, which runs before loadData, and then used for both the line
     * and its fill.
     */
    private int chartColor;

    OnDataChangeListener dataChangeListener;

    // The cache read and the request, ended when the fragment is destroyed.
    private CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * 构造子页面
     * @param userId 用户id
     * @param dateType 每周或每月
     * @param dataIndex 该changeFragment的下标
     */
    public static TravelUserDataChartFragment newInstance(Long userId, DateType dateType, int dataIndex) {

        // userId must be non-null, because putLong unboxes it. The date type is stored by ordinal
        // and read back through DateType.fromIndex.
        TravelUserDataChartFragment f = new TravelUserDataChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DATA_INDEX", dataIndex);
        bundle.putInt("EXTRA_DATE_TYPE", dateType.ordinal());
        bundle.putLong("EXTRA_USER_ID", userId);
        f.setArguments(bundle);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_travel_data_chart, container, false);
        ButterKnife.inject(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before the texts below, because the start and end dates depend on
        // dateType and dataIndex.
        userId = getArguments().getLong("EXTRA_USER_ID");
        dataIndex = getArguments().getInt("EXTRA_DATA_INDEX");
        dateType = DateType.fromIndex(getArguments().getInt("EXTRA_DATE_TYPE"));

        date.setText(getStartDateText() + "-" + getEndDateText());
        // Shows the unit of the measure currently chosen for this date type, for example the
        // kilometre string while Distance is selected.
        desc.setText(TravelUserDataActivity.getDataType(dateType).getResId());
        setupChart();
        loadData();
    }



    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering is what lets RxBus call onDataTypeChanged; onDetach undoes it.
        RxBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the pending cache read and request so their callbacks no longer run after the
        // fragment is destroyed.
        subscriptions.unsubscribe();
        // The data is written under the same key that loadData reads, so reopening this page can
        // skip the request; page 0 is never written.
        if (hasValidIndex() && travelData != null) {
            RxDiskCache.put(getCacheKey(), travelData).subscribe();
        }
    }

    private void setupChart() {
        chartColor = getResources().getColor(R.color.theme_mine);
        chart.setDescription("");
        chart.setNoDataText("");
        // With no data the chart's main text stays empty and this pull-down hint appears as its
        // description.
        chart.setNoDataTextDescription(getString(R.string.pull_down_and_refresh_data));
        chart.setPinchZoom(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        chart.setHighlightPerDragEnabled(true);
        chart.getLegend().setFormSize(0f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(-1);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        chart.getAxisRight().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.parseColor("#9b9b9b"));
        leftAxis.setStartAtZero(true);
        leftAxis.setGridColor(Color.parseColor("#353535"));
    }


    /**
     * dataIndex 不为 0 时先读缓存数据，否则直接请求接口
     */
    private void loadData() {
        // A cache read that succeeds is applied without any request; only a cache error falls back
        // to fetchData.
        if (hasValidIndex()) {
            subscriptions.add(RxDiskCache.get(getCacheKey(), TravelData.class)
                    .subscribe(result -> applyData(result), err -> onCacheError(err)));
        } else {
            fetchData();
        }
    }

    void onCacheError(Throwable t) {
        fetchData();
    }

    private void fetchData() {
        // The server gets the user id, the period's start date text and the date type's value,
        // which is 1 for Week and 2 for Month.
        subscriptions.add(ReTravelServiceModel.getInstance().getTravelData(userId, getStartDateText(), dateType.getValue())
                .subscribe(result -> onDataFetched(result), err -> onFetchError(err)));
    }

    void onDataFetched(TravelData result) {
        // Stamps the result with the start date text, the same text that goes into the cache key.
        result.setDate(getStartDateText());
        applyData(result);
    }

    void onFetchError(Throwable ex) {
        showToast(ex.getMessage());
    }


    //更新图表用数据
    private void applyData(TravelData data) {
        travelData = data;
        updateChart();
        // Only a non-empty earliest date is broadcast, so receivers never get an empty one.
        if (!TextUtils.isEmpty(travelData.getEarliestDate())) {
            RxBus.getInstance().post(travelData.getEarliestDate(), "RXBUS_TAG_EARLIEST_DATA");
        }
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(data, dataIndex);
        }
    }


    private String getStartDateText() {
        // Week pages use the week helpers and Month pages use the month ones, each given
        // dataIndex.
        return dateType == DateType.Week ? TimeUtils.formatWeekStart(getContext(), dataIndex) : TimeUtils.formatMonthStart(getContext(), dataIndex);
    }

    private String getEndDateText() {
        return dateType == DateType.Week ? TimeUtils.formatWeekEnd(getContext(), dataIndex) : TimeUtils.formatMonthEnd(getContext(), dataIndex);
    }


    private void updateChart() {
        if (travelData != null) {
            // The description is refreshed here as well, because the chosen measure may have
            // changed since onViewCreated.
            desc.setText(TravelUserDataActivity.getDataType(dateType).getResId());
            chart.clear();
            // Data without values sets null, which leaves the chart showing its no-data text.
            chart.setData(travelData.hasData() ? createLineData() : null);
            chart.animateY(1000);
        }
    }

    private String getCacheKey() {
        // Joins the user key, the enum name and the start text, as in key + "Week" + start, so a
        // week and a month with the same start get separate entries.
        return getUserDataCacheKey() + dateType + getStartDateText();
    }

    private boolean hasValidIndex() {
        return dataIndex != 0;
    }

    /**
     * 折线图linedata
     */
    private LineData createLineData() {


        //用来存放x各坐标的值
        ArrayList<String> xVals = new ArrayList<String>();
        //用来存放y各坐标值
        ArrayList<Entry> yVals = new ArrayList<>();
        //封装图标的y值
        List<Float> values = new ArrayList<>();
        // The series follows the measure chosen for this date type; durations arrive as strings
        // and are converted to hours first.
        switch (TravelUserDataActivity.getDataType(dateType)) {
            case Altitude:
                values.addAll(travelData.getAltitudes());
                break;
            case Cadence:
                values.addAll(travelData.getCadences());
                break;
            case Calorie:
                values.addAll(travelData.getCalories());
                break;
            case Distance:
                values.addAll(travelData.getMileages());
                break;
            case Duration:
                values.addAll(parseDurations(travelData.getDurations()));
                break;
            case HeartRate:
                values.addAll(travelData.getHeartrates());
                break;
            case Speed:
                values.addAll(travelData.getSpeeds());
                break;
        }


        // One point per date: with three dates the x labels are "1d", "2d" and "3d", and point i
        // takes values[i]. The chosen series must hold at least as many values as there are dates,
        // or get throws IndexOutOfBoundsException.
        for (int i = 0; i < travelData.getDates().size(); i++) {
            xVals.add(String.valueOf(i + 1) + "d");
            yVals.add(new Entry(values.get(i), i));
        }
        LineDataSet set = new LineDataSet(yVals, "");
        set.setValueTextSize(getResources().getDimension(R.dimen.dim4));
        // Drawn as a smooth filled curve in the theme colour, with no point circles and no value
        // labels.
        set.setDrawCubic(true);
        set.setDrawCircles(false);
        set.setFillColor(chartColor);
        set.setFillAlpha(255);
        set.setDrawFilled(true);
        set.setDrawValues(false);
        set.setColor(chartColor);
        set.setDrawValues(false);
        return new LineData(xVals, set);
    }

    /**
     * Hours, as the chart is labelled. With two parts, the first part is taken. With three parts,
     * the result is first + second/60, so "1:30:00" gives 1.5. Any other shape gives 0, and a
     * non-numeric part throws NumberFormatException.
     */
    private List<Float> parseDurations(List<String> durations) {

        List<Float> values = new ArrayList<>();
        for (String s : durations) {
            String[] ss = s.split(":");
            Float value = 0f;
            if (ss.length == 2) {
                value = Float.parseFloat(ss[0]);
            } else if (ss.length == 3) {
                value = Float.parseFloat(ss[0]) + Float.parseFloat(ss[1]) / 60;
            }
            values.add(value);
        }
        return values;
    }





    @RxBusReact(tag = "_IGNORE")
    public void onDataTypeChanged(DataType dataType,String tag) {



        Logs.logWarnWithTag("TravelChartFragment",String.format("onDataTypeChanged dateType %s, startTime %s", this.dateType.name(), getStartDateText()));
        // Redraws only pages whose date type name equals the tag, so "Week" refreshes the week
        // pages and leaves the month pages alone.
        if (tag.equals(this.dateType.name())) {
            updateChart();
        }
    }


    //折现图的时间段
    public enum DateType {

        /**
         * 值作为请求参数传给接口
         */
        Week(1), Month(2);

        int value;

        DateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverses the ordinal stored by newInstance: 0 gives Week, 1 gives Month, and any other
         * value gives null.
         */
        public static DateType fromIndex(int i) {
            if (i == 0) {
                return Week;
            } else if (i == 1) {
                return Month;
            }
            return null;
        }
    }
    //折线图的各个种类
    public enum DataType {
        /**
         * Each measure carries the unit string shown in the fragment's description label.
         */
        Distance(R.string.Kilometers), Duration(R.string.Hours), Speed(R.string.kmph), Calorie(R.string.Kilocalories), Altitude(R.string.Meters), Cadence(R.string.Revolutionsperminute), HeartRate(R.string.Beatsperminute);

        public int getResId() {
            return resId;
        }

        int resId;

        DataType(int resId) {
            this.resId = resId;
        }
    }


    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public interface OnDataChangeListener {
        /**
         * index is the page's dataIndex, so the host can tell which period's data arrived.
         */
        void onDataChanged(TravelData t, int index);
    }
}
