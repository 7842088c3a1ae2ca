/*
 * Opens TravelDataActivity with a ride passed as an intent extra and checks the formatted totals
 * and the line chart of the chosen point series. The ride comes from TravelListActivityTest.ride
 * with heart rate and cadence averages added and three points, and a stub API server runs around
 * each test. The test waits for the chart to get data, switches the spinner to the second series,
 * then lays out and draws the screen with a highlighted entry.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalteto.app.xiaoqi.ui.activity.travel.TravelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A ride's data: the totals as the screen formats them and the chart of the chosen point series.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelDataActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        TravelTestSupport.freshInstall();
        server = TravelTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void totalsAndTheChartOfTheChosenSeriesShow() throws Exception {
        // ride gives 12.34 km shown as "12.3", a 00:40:00 duration, 18.5 km/h average speed and
        // 264 calories, shown as the "264.0" total.
        Travel ride = TravelListActivityTest.ride(0L, 12.34f);
        ride.setAvgHeartRate(130f);
        // 80.26 rounds to one decimal as "80.3".
        ride.setAvgCadence(80.26f);
        List<Point> points = new ArrayList<>();
        // Each row is one point's speed and heart rate; cadence and altitude are fixed for every
        // point.
        float[][] samples = {{10.04f, 120f}, {20.06f, 130f}, {30f, 140f}};
        for (float[] sample : samples) {
            Point point = new Point();
            point.setSpeed(sample[0]);
            point.setHeartRate(sample[1]);
            point.setCadence(80f);
            point.setAltitude(40f);
            points.add(point);
        }
        ride.setPoints(points);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDataActivity.class)
                .putExtra("EXTRA_TRAVEL", ride);

        TravelDataActivity activity = Robolectric.buildActivity(TravelDataActivity.class, intent).setup().get();
        // Polled rather than checked at once, since the test does not assume the chart is filled
        // when setup returns.
        waitFor(() -> activity.chart.getData() != null);

        assertEquals("12.3", activity.txtMileage.getText().toString());
        assertEquals("用时 00:40:00", activity.txtDuration.getText().toString());
        assertEquals("18.5", activity.txtAvgSpeed.getText().toString());
        assertEquals("130.0", activity.txtAvgHr.getText().toString());
        assertEquals("80.3", activity.txtAvgCad.getText().toString());
        assertEquals("264.0", activity.txtAvgCol.getText().toString());
        assertEquals("速度 (km/h)　平均 18.5", activity.txtUnit.getText().toString());
        LineData data = activity.chart.getData();
        // One label per 5 s sample, values rounded to one decimal.
        assertEquals(Arrays.asList("00:00:05", "00:00:10", "00:00:15"), data.getXVals());
        // 10.04 rounds to 10.0, 20.06 to 20.1 and 30 stays 30.0.
        assertEquals(Arrays.asList(10.0f, 20.1f, 30.0f), values(data));

        // The spinner's second entry charts the heart rate.
        activity.onSpinnerItemSelected(activity.spinner, null, 1, 1);
        // Waits on the first value changing from 10.0 to 120, which shows the heart rate series
        // has replaced the speed series.
        waitFor(() -> values(activity.chart.getData()).get(0) == 120f);
        assertEquals(Arrays.asList(120f, 130f, 140f), values(activity.chart.getData()));
        assertTrue(activity.txtUnit.getText().toString().startsWith("心率"));

        // The chart draws the line and, for a touched entry, the value badge of TravelDataLineChart.
        activity.chart.highlightValues(new Highlight[]{new Highlight(1, 0)});
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Measure and layout at 720 by 1280 give the chart a real size; drawing then runs the line
        // and badge code and passes if nothing throws.
        decor.layout(0, 0, 720, 1280);
        assertTrue(activity.chart.getWidth() > 0 && activity.chart.getHeight() > 0);
        decor.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Flattens the y values of every data set, set by set in order, so a single series compares
     * directly against a list.
     */
    private static List<Float> values(LineData data) {
        List<Float> values = new ArrayList<>();
        for (LineDataSet set : data.getDataSets()) {
            for (com.github.mikephil.charting.data.Entry entry : set.getYVals()) {
                values.add(entry.getVal());
            }
        }
        return values;
    }
}
