/*
 * Tests the riding-data screen under Robolectric against the in-process stub server. Setup binds
 * the database to a fresh application, points the app at a new server on a free port and resets
 * the static chosen series of both periods to distance. The one test signs up a rider, uploads a
 * single ride dated noon on the first day of the current week, opens the activity and polls its
 * week page. It checks the tiles, then the current chart page while tiles are clicked to change
 * the series, and finally the month page. The helpers find pages by their EXTRA_TYPE argument,
 * find the chart page whose dataIndex is 0 and read the y values of the first data set.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.http.model.ReTravelServiceModel;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.zalteto.app.xiaoqi.ui.activity.travel.TravelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * My data: the week and month pages ask get_riding_total_data for their period, the tiles show
 * the page's totals and the chart the chosen per-day series.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelUserDataActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets an empty database bound to its own application, so rides stored by an
        // earlier test are not counted in this test's totals.
        TravelTestSupport.freshInstall();
        server = TravelTestSupport.startServer();
        // The chosen series per period is static and outlives a test.
        TravelUserDataActivity.setDataType(TravelUserDataChartFragment.DateType.Week, TravelUserDataChartFragment.DataType.Distance);
        // Both periods start on distance, which the chart assertions below expect, whatever series
        // an earlier test left selected.
        TravelUserDataActivity.setDataType(TravelUserDataChartFragment.DateType.Month, TravelUserDataChartFragment.DataType.Distance);
    }

    @After
    public void stopServer() {
        // Each test starts its own server in startServer, so each test stops it here.
        server.stop();
    }

    @Test
    public void weekPageShowsItsPeriodTotalsAndChosenSeries() throws Exception {
        long uid = TravelTestSupport.signUp(server, "13800000002");
        // A ride at noon on the first day of this week's page.
        String weekStart = TimeUtils.formatWeekStart(RuntimeEnvironment.getApplication(), 0);
        Calendar noon = Calendar.getInstance();
        // The week start label is parsed as yyyy.MM.dd, which gives midnight; the parse throws if
        // TimeUtils formats it any other way.
        noon.setTime(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).parse(weekStart));
        // Noon keeps the ride well inside that first day.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        Travel ride = TravelListActivityTest.ride(uid, 12.34f);
        // The app keeps start times in seconds, hence the division of the milliseconds by 1000.
        ride.setStartTime(noon.getTimeInMillis() / 1000);
        ride.setAvgCadence(80f);
        ride.setAvgHeartRate(130f);
        ride.setUpAlt(55f);
        // The ride is uploaded and the upload waited for before the activity opens, so its first
        // query already finds it.
        TravelTestSupport.await(ReTravelServiceModel.getInstance().uploadTravel(ride));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelUserDataActivity.class)
                .putExtra("EXTRA_USER_ID", uid).putExtra("tag", "CenterFragment");
        TravelUserDataActivity activity = Robolectric.buildActivity(TravelUserDataActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.user_move_data), activity.mTxtTitle.getText().toString());
        // Two tabs: the week page and the month page.
        assertEquals(2, activity.tabLayout.getTabCount());

        TravelUserDataFragment week = page(activity, TravelUserDataChartFragment.DateType.Week);
        // Polls until the distance tile shows 12.34 km rounded to one decimal. The other tiles are
        // then read without waiting.
        waitFor(() -> "12.3".equals(week.txtDistance.getText().toString()));
        assertEquals("0:40:00", week.txtDate.getText().toString());
        // 12.34 km in 40 minutes is 12.34 / (40/60) = 18.51 km/h, shown to one decimal as 18.5.
        assertEquals("18.5", week.txtSpeed.getText().toString());
        assertEquals("264.0", week.txtCal.getText().toString());
        assertEquals("80.0", week.txtCad.getText().toString());
        assertEquals("130.0", week.txtHr.getText().toString());
        assertEquals("55.0", week.txtAlt.getText().toString());

        // The earliest date the data brings rebuilds the pages, so the chart is looked up afresh.
        waitFor(() -> current(week) != null && current(week).chart.getData() != null);
        TravelUserDataChartFragment chart = current(week);
        // The date label joins the first and last day of the current week with a dash.
        assertEquals(weekStart + "-" + TimeUtils.formatWeekEnd(activity, 0), chart.date.getText().toString());
        assertEquals(activity.getString(R.string.Kilometers), chart.desc.getText().toString());
        // Index 0 is the first day of the week, the day of the ride, so its point is the full
        // 12.34 km.
        assertEquals(12.34f, values(chart.chart.getData()).get(0), 0.001f);
        // One point per day of the week.
        assertEquals(7, values(chart.chart.getData()).size());

        // The calorie tile charts calories per day.
        week.moduleViews[3].performClick();
        // Exact float comparison: the calorie value for that day must be exactly 264.
        waitFor(() -> values(current(week).chart.getData()).get(0) == 264f);
        assertEquals(activity.getString(R.string.Kilocalories), current(week).desc.getText().toString());
        // The time tile charts hours per day: the 40 minutes are 0.67.
        week.moduleViews[1].performClick();
        // 40 minutes are 40/60 = 0.667 hours; a tolerance is used because of float rounding.
        waitFor(() -> Math.abs(values(current(week).chart.getData()).get(0) - 40 / 60f) < 0.001f);
        assertEquals(activity.getString(R.string.Hours), current(week).desc.getText().toString());

        TravelUserDataFragment month = page(activity, TravelUserDataChartFragment.DateType.Month);
        waitFor(() -> current(month) != null && current(month).chart.getData() != null);
        Calendar today = Calendar.getInstance();
        // The month chart has one point per day of the current month, e.g. 31 points in a 31-day
        // month.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), values(current(month).chart.getData()).size());
        assertEquals(TimeUtils.formatMonthStart(activity, 0) + "-" + TimeUtils.formatMonthEnd(activity, 0),
                current(month).date.getText().toString());
    }

    /**
     * Polls the activity's fragments until one is a data page whose EXTRA_TYPE argument equals the
     * ordinal of the asked period, and returns the first such page.
     */
    private static TravelUserDataFragment page(TravelUserDataActivity activity, TravelUserDataChartFragment.DateType type)
            throws Exception {
        List<TravelUserDataFragment> found = new ArrayList<>();
        waitFor(() -> {
            // Cleared on each poll so that matches from an earlier pass are not counted twice.
            found.clear();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TravelUserDataFragment
                        && fragment.getArguments().getInt("EXTRA_TYPE") == type.ordinal()) {
                    found.add((TravelUserDataFragment) fragment);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The chart page of the current period (index 0) shown in a week or month page. */
    private static TravelUserDataChartFragment current(TravelUserDataFragment page) {
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        // A child manager that has no fragment list yet counts as no chart page shown.
        if (children == null) {
            return null;
        }
        for (Fragment child : children) {
            // Pages without a view are skipped, so only a chart page that is on screen is
            // returned.
            if (child instanceof TravelUserDataChartFragment && child.getView() != null
                    && ((TravelUserDataChartFragment) child).dataIndex == 0) {
                return (TravelUserDataChartFragment) child;
            }
        }
        return null;
    }

    private static List<Float> values(LineData data) {
        // Fails with a readable message instead of a NullPointerException when the chart has no
        // data yet.
        assertNotNull("no chart data", data);
        List<Float> values = new ArrayList<>();
        // Only the first data set is read: the chart shows a single series at a time.
        for (Entry entry : data.getDataSets().get(0).getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }
}
