/*
 * Shows one ride's recorded figures as summary text plus a line chart of one of four per-sample
 * series, picked with a spinner. onCreate reads the Travel from the intent, sets up the chart and
 * spinner, and then checkData picks a data source: the disk cache when a zone was already created,
 * the local SQLite table or the server for uploaded travels, or the intent object itself. Every
 * source ends in bindTravel, which fills the text views and the series and summaries arrays that
 * showSeries later indexes by spinner position. When a zone exists, onDestroy writes the current
 * travel back to the disk cache under a key ending in its travel id.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.rey.material.widget.Spinner;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.http.model.ReTravelServiceModel;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneNewTravelActivity;
import com.zalteto.app.xiaoqi.ui.widget.AlignBottomUnitTextView;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

import java.util.ArrayList;

public class TravelDataActivity extends ParentActivity {
    @InjectView(R.id.chart)
    LineChart chart;
    @InjectView(R.id.txtMileage)
    AlignBottomUnitTextView txtMileage;
    @InjectView(R.id.txtDuration)
    TextView txtDuration;

    @InjectView(R.id.txtAvgSpeed)
    AlignBottomUnitTextView txtAvgSpeed;
    @InjectView(R.id.txtAvgHr)
    AlignBottomUnitTextView txtAvgHr;
    @InjectView(R.id.txtAvgCad)
    AlignBottomUnitTextView txtAvgCad;
    @InjectView(R.id.txtAvgCol)
    AlignBottomUnitTextView txtAvgCol;
    @InjectView(R.id.txtUnit)
    TextView txtUnit;
    @InjectView(R.id.spinner)
    Spinner spinner;
    /**
     * Copied from the travel at creation; it decides whether data comes from and goes back to the
     * disk cache, and whether the menu is inflated.
     */
    private boolean createdZone = false;
    /**
     * Set only by bindTravel once a non-null travel has been shown; the menu action refuses to
     * start before that.
     */
    private boolean dataLoaded = false;

    private Travel travel;
    /**
     * The spinner position is used directly as the index into units, summaries and series, so
     * these four slots follow the order bindTravel fills them in: speed, heart rate, cadence,
     * altitude.
     */
    private String[] summaries = new String[4];
    private String[] units;
    private float[][] series = new float[4][];
    private int[] limits = new int[]{60, 120, 120, 8000};
    /**
     * Read in initToolbar before any chart data is built, because setChartData uses it for both
     * line and fill.
     */
    private int lineColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travel_data);
        ButterKnife.inject(this);
        travel = getIntent().getParcelableExtra("EXTRA_TRAVEL");
        createdZone = travel.isCreatedZone();
        initToolbar();

        // Must run after initToolbar, because bindTravel reads units and the spinner selection
        // that initToolbar prepares.
        checkData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (createdZone) {
            // subscribe() with no handlers only triggers the write; any result or error is
            // ignored.
            RxDiskCache.put(getUserDataDiskKey(), travel)
                    .subscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The new-zone action is offered only for travels without a zone.
        if (!createdZone) {
            getMenuInflater().inflate(R.menu.menu_zone_new, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until bindTravel has run, selecting the item only shows a toast.
        if (!dataLoaded) {
            showShortToast(R.string.msg_travel_data_unloaded);
            return super.onOptionsItemSelected(item);
        }

        // The travel is handed to the new-zone screen only when requireLogin returns true, and
        // this activity is then put in the application's pending-finish list.
        if (UserLoginManager.getInstance().requireLogin(this)) {

            startActivity(new Intent(getContext(), ZoneNewTravelActivity.class)
                    .putExtra("EXTRA_TRAVEL_ID", travel));

            ZalteToApplication.getInstance().getPendingFinish().add(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getUserDataDiskKey() {
        // Adding the travel id gives every travel its own cache entry, so the read in checkData
        // and the write in onDestroy meet on the same key.
        return super.getUserDataDiskKey() + travel.getTravelId();
    }

    void initToolbar() {

        lineColor = getResources().getColor(R.color.primary);

        chart.setDescription("");
        chart.setNoDataText("");
        chart.setNoDataTextDescription(getString(R.string.msg_no_data_to_measure));
        chart.setPinchZoom(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        chart.setHighlightPerDragEnabled(true);

        // A form size of 0 keeps the legend's colour box from being drawn.
        chart.getLegend().setFormSize(0f);

        XAxis xAXis = chart.getXAxis();
        xAXis.setTextColor(Color.WHITE);
        xAXis.setDrawAxisLine(true);
        xAXis.setDrawGridLines(false);
        xAXis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAXis.setSpaceBetweenLabels(4);

        // axis right.
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        // axis left.
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setTextColor(Color.WHITE);
        // The y axis always includes zero, so small variations are not stretched across the full
        // height.
        yAxisLeft.setStartAtZero(true);
        yAxisLeft.setGridColor(Color.parseColor("#353535"));

        // The same string array serves as spinner labels and as the unit text in showDataItem.
        units = getContext().getResources().getStringArray(R.array.travel_data_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_truck, android.R.id.text1, units);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener((parent, view, position, id) -> onSpinnerItemSelected(parent, view, position, id));
    }

    void onSpinnerItemSelected(Spinner spinner, View view,
                               int position, long id) {
        showSeries(position);
    }


    void checkData() {
        if (createdZone) {
            // The filter drops a null cache result, so an empty entry ends with neither
            // onTravelLoaded nor onLoadError called and the screen stays unbound.
            RxDiskCache.get(getUserDataDiskKey(), Travel.class)
                    .filter(it -> it != null)
                    .subscribe(it -> onTravelLoaded(it), err -> onLoadError(err));
        } else {
            // An uploaded travel without a zone is first looked up in the local table; a found row
            // replaces the intent's object and has its state reset to 0, otherwise the server is
            // asked.
            if (travel.isUploaded() && !travel.isCreatedZone()) {
                Travel t = SQLiteActionFactory.getTravelAction().findByTravelId(travel.getTravelId().longValue());
                if (t != null) {
                    travel = t;
                    travel.setState(0);
                    Logs.logWarnWithTag("TravelDataActivity", "checkData travel is TravelAction().findByTravelId " + travel.getTravelId() + "\n" + travel.toString());

                } else {
                    loadFromServer();
                }
            } else if (!travel.isUploaded()) {


                if (travel == null) {
                    Toast.makeText(this, "该行程已经被创建过!", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return;
                }

                Logs.logWarnWithTag("TravelDataActivity", "前一个页面传过来的 " + travel.toString());


            }
            // Runs on every non-zone path, so when loadFromServer was started the intent's travel
            // is shown first and then replaced once the server answers.
            bindTravel(travel);
        }
    }

    void onLoadError(Throwable err) {
        loadFromServer();
    }

    void onTravelLoaded(Travel t) {
        travel = t;
        bindTravel(t);
    }

    void loadFromServer() {

        // showLoading runs on subscribe and hideLoading on completion or error, so the indicator
        // clears on both outcomes.
        ReTravelServiceModel.getInstance()
                .getTravel(travel.getTravelId())
                .doOnSubscribe(() -> showLoading())
                .doOnTerminate(() -> hideLoading())
                .subscribe(it -> onServerTravelLoaded(it),
                        err -> showError(err));


    }

    void showError(Throwable err) {
        showToast(err.getMessage());
    }

    void onServerTravelLoaded(Travel t) {
        travel = t;
        bindTravel(t);
    }

    void bindTravel(Travel t) {
        // A null travel leaves dataLoaded false and the views untouched.
        if (t == null) {
            return;
        }
        dataLoaded = true;

        txtMileage.setText(TravelDataUtils.formatOneDecimal(t.getDistance().floatValue()));
        txtDuration.setText(getString(R.string.fmt_duration, t.getDuration()));

        String avgSpeed = TravelDataUtils.formatOneDecimal(t.getAvgSpeed().floatValue());
        String avgHr = TravelDataUtils.formatOneDecimal(t.getAvgHeartRate().floatValue());
        String avgCad = TravelDataUtils.formatOneDecimal(t.getAvgCadence().floatValue());
        String avgCol = TravelDataUtils.formatOneDecimal(t.getCalorie().floatValue());


        txtAvgSpeed.setText(avgSpeed);
        txtAvgHr.setText(avgHr);
        txtAvgCad.setText(avgCad);
        txtAvgCol.setText(avgCol);
        series[0] = t.getSpeeds();
        series[1] = t.getHeartRates();
        series[2] = t.getCadences();
        series[3] = t.getAltitudes();

        summaries[0] = avgSpeed;
        summaries[1] = avgHr;
        summaries[2] = avgCad;
        // Travel has no stored altitude average, so it is computed here from the samples.
        summaries[3] = TravelDataUtils.formatOneDecimal(average(t.getAltitudes()));

        // Rebinding keeps the series the user has chosen; -1 means nothing is selected yet and
        // falls back to the first series.
        int index = spinner.getSelectedItemPosition();
        if (index == -1) {
            index = 0;
        }
        showSeries(index);
    }

    void showSeries(int series) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it there
        // otherwise, so Rx callbacks can call this too.
        runOnUiThread(() -> showDataItem(series));
    }

    void showDataItem(int index) {
        // For a missing or empty series only the unit label changes; the chart keeps whatever it
        // showed before.
        if ((series[index] == null) || (series[index].length <= 0)) {
            txtUnit.setText(units[index]);
            return;
        }

        setChartData(series[index], true);
        // The unit label gets the formatted summary value for the same index appended.
        txtUnit.setText(units[index] + getString(R.string.fmt_data_summaries, summaries[index]));
    }

    void setChartData(float[] numbers, boolean anim) {
        int count = numbers.length;
        if (count == 0) {
            return;
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            // Samples are labelled as 5 seconds apart: index 0 gives 5000 ms and index 3 gives
            // 20000 ms, formatted by TimeUtils.formatDuration.
            xVals.add(TimeUtils.formatDuration((i + 1) * 5 * 1000));

            // Each entry pairs the sample value with its position, which matches the x label at
            // the same index.
            yVals.add(new Entry(numbers[i], i));
        }

        // 1 - create a data set with our data
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setColor(lineColor);
        dataSet.setValueTextSize(getResources().getDimension(R.dimen.chart_text_size_small));
        dataSet.setDrawCubic(true);
        dataSet.setDrawCircles(false);
        dataSet.setFillColor(lineColor);
        // Alpha 255 makes the area under the line fully opaque.
        dataSet.setFillAlpha(255);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);

        // 2 - create a data object with our data sets
        LineData data = new LineData(xVals, dataSet);

        // 3 - show
        chart.setData(data);

        if (anim) {
            // The x axis is animated over 1000 ms.
            chart.animateX(1000);
        }

    }

    /**
     * Sums into a double and returns 0 when the sum is 0, which also covers an empty array and
     * avoids 0/0; for {10, 20, 31} the mean 61 / 3 = 20.33 is passed to roundToOneDecimal.
     */
    private float average(float[] numbers) {
        double count = 0;
        for (float n : numbers) {
            count += n;
        }
        return count == 0 ? 0 : TravelDataUtils.roundToOneDecimal(count / numbers.length);
    }

}
