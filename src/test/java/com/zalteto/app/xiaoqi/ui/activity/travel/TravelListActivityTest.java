/*
 * Checks that the ride list uploads locally saved rides, stores the id the server returns, and
 * shows the server's page, then refreshes when a new ride arrives by broadcast. Each test starts
 * from a fresh install with a stub API server. The ride helper builds the ride that
 * TravelDataActivityTest also uses, and texts lays out the screen and gathers the texts of views
 * with a given id.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.sqlite.action.TravelAction;
import com.zalteto.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalteto.app.xiaoqi.ui.activity.travel.TravelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My rides: local rides are uploaded (add_travel_data), keep the returned id, and the list shows
 * the server's page; a ride arriving while the list is open shows after the broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelListActivityTest {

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

    /**
     * Times are in seconds: start 3000 s and end 600 s ago, a 2400 s span that matches the
     * 2,400,000 ms and "00:40:00" duration.
     */
    static Travel ride(long uid, float distance) {
        Travel travel = new Travel();
        travel.setUserId(uid);
        travel.setStartTime(System.currentTimeMillis() / 1000 - 3000);
        travel.setEndTime(System.currentTimeMillis() / 1000 - 600);
        travel.setDurationLong(2400000L);
        travel.setDuration("00:40:00");
        travel.setDistance(distance);
        travel.setAvgSpeed(18.5f);
        travel.setCalorie(264f);
        return travel;
    }

    @Test
    public void localRideIsUploadedThenListedAndANewRideRefreshesTheList() throws Exception {
        long uid = TravelTestSupport.signUp(server, "13800000001");
        TravelAction rides = SQLiteActionFactory.getTravelAction();
        rides.save(ride(uid, 12.34f));

        TravelListActivity activity = Robolectric.buildActivity(TravelListActivity.class).setup().get();
        // queryAll becoming empty while getAll below still returns the ride shows the ride left
        // the pending set but stayed stored.
        waitFor(() -> rides.queryAll().isEmpty() && activity.adapter.getItems().size() == 1
                && activity.adapter.getItems().get(0).isUploaded());

        Travel stored = rides.getAll().get(0);
        // A positive id means the id the server returned was written back to the stored ride.
        assertTrue(stored.getTravelId() > 0);
        // Marked as uploading before the upload, not after it.
        assertFalse(stored.getIsUploading());
        assertEquals(stored.getTravelId(), activity.adapter.getItems().get(0).getTravelId());
        // The item keeps the full 12.34 distance; only the list row rounds it to "12.3".
        assertEquals(12.34f, activity.adapter.getItems().get(0).getDistance(), 0.001f);
        assertEquals("12.3", texts(activity, R.id.txtMileage).get(0));
        assertEquals("18.5", texts(activity, R.id.txtSpeed).get(0));

        // The glasses hand over another ride while the list is open.
        rides.save(ride(uid, 5f));
        // The broadcast action the list listens on for rides handed over by the glasses.
        activity.sendBroadcast(new Intent("GlassBluetoothServiceAssist_travel"));
        waitFor(() -> activity.adapter.getItems().size() == 2);
        List<String> mileages = texts(activity, R.id.txtMileage);
        // Order is not assumed, so both mileages are looked for anywhere in the list.
        assertTrue(mileages.toString(), mileages.contains("5.0") && mileages.contains("12.3"));
    }

    /** The texts of the views with this id in the laid-out screen. */
    private static List<String> texts(TravelListActivity activity, int id) {
        // The list's rows exist as views only after the decor view is measured and laid out, so
        // texts does that first.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(decor, id, texts);
        return texts;
    }

    /**
     * Depth-first walk that adds the text of every TextView with the id, in layout order.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
