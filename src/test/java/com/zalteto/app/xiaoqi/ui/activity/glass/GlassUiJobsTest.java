/*
 * Drives the glass screens under Robolectric against a StandInGlasses instance that the phone
 * reaches through RemoteGlassConnectManager, and checks both what the screens show and what
 * arrives on the glasses. Before each test, connectGlasses starts the glasses, lets 100 ms pass,
 * connects and waits for the link. After each test, disconnect tears down every screen that open
 * created, stops the glasses, waits for the drop to be seen and clears the contacts and host
 * location the tests set. Time moves through pass, which sleeps for real and advances the main
 * looper in matching 50 ms steps, so threads of the app and the glasses can answer while queued
 * main-thread work runs; until polls a condition in that same rhythm.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.MapView;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.glass.GlassHost;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.sp.NaviSearchHistorySp;
import com.zalteto.app.xiaoqi.ui.activity.glass.plus.GlassContactUtil;
import com.zalteto.stub.glasses.StandInContacts;
import com.zalteto.stub.glasses.StandInGlasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zalteto.app.xiaoqi.glass.GlassHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone sets on the stand-in glasses from the glass screens: Wi-Fi, contacts,
 * navigation, the stopwatch and the glass name.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassUiJobsTest {

    private Application app;
    private StandInGlasses glasses;
    /**
     * Holds every controller created by open so disconnect can pause, stop and destroy them in
     * opening order; JUnit builds a new instance for each test, so the list starts empty each
     * time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void connectGlasses() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's own signature permissions guard its glass services
        shadowOf(app).grantPermissions("com.zalteto.permission.Bluetooth", "com.zalteto.permission.WLAN");
        glasses = StandInGlasses.start(app);
        // Gives the glasses 100 ms of real and main-looper time before the phone connects to their
        // device.
        pass(100);
        RemoteGlassConnectManager.getInstance().connectDevice(glasses.device());
        // The boolean from until is asserted, so setup fails when the link is not reported within
        // 15000 ms.
        assertTrue("glasses connected", until(() -> RemoteGlassConnectManager.getInstance().isBluetoothConnected(), 15000));
    }

    @After
    public void disconnect() throws Exception {
        // Screens are taken down before the glasses stop, while the link still exists.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The following wait's result is ignored, so a drop that is not seen within 5 s does not
        // fail the test.
        glasses.stop();
        // the phone's link thread reports the drop on the main looper, which is handled here and
        // not in the next test
        until(() -> !RemoteGlassConnectManager.getInstance().isBluetoothConnected(), 5000);
        // Removes the contacts added with StandInContacts.add and the host location set with
        // setHostLocation, so no later test sees them.
        StandInContacts.clear();
        LocationManagerProxy.clearHostLocation();
    }

    @Test
    public void wifiListLeavesOutTheJoinedNetworkAndJoinsAndLeavesAnother() throws Exception {
        // The glasses push their current Wi-Fi state before the screen opens, so the screen
        // already knows the joined network when it starts.
        glasses.send(IBluetoothData.TYPE_WIFI_STATE, glasses.wifiState());
        GlassWifiActivity screen = open(GlassWifiActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_wifi);
        // Up to 8 s for the scan: the list must settle at exactly two rows, the joined network not
        // among them.
        assertTrue("scan answered", until(() -> list.getAdapter().getItemCount() == 2, 8000));
        // the joined network is left out, the others come strongest first
        assertEquals("Cafe-Free", rowText(list, 0));
        assertEquals("Neighbour-5G", rowText(list, 1));
        // The header names the network the glasses report as joined.
        assertEquals(glasses.wifiState().getName(), text(screen, R.id.txt_wifi_connected));

        // Clicking the first row, Cafe-Free, and then the confirm button makes the glasses join
        // it; the test waits for the header and also checks the glasses' own state.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickText(screen, app.getString(R.string.confirm));
        assertTrue(until(() -> "Cafe-Free".equals(text(screen, R.id.txt_wifi_connected)), 5000));
        assertEquals("Cafe-Free", glasses.wifiState().getName());

        // Leaving goes through the menu item and then the dialog button labelled with the
        // disconnect string; afterwards the header shows the not-connected hint.
        shadowOf(screen).clickMenuItem(R.id.menu_disconnect);
        clickText(screen, app.getString(R.string.disconnect));
        assertTrue(until(() -> app.getString(R.string.wifi_not_connected_hint).equals(text(screen, R.id.txt_wifi_connected)), 5000));
        assertTrue(!glasses.wifiState().isConnected());
    }

    @Test
    public void chosenContactsGoToTheGlassesInIndexOrder() throws Exception {
        // Added out of order on purpose: the list must come back as bob (B), 李四 (L), 张三 (Z),
        // sorted by index letter and not by insertion or by raw string.
        StandInContacts.add(app, "张三", "13800000001");
        StandInContacts.add(app, "bob", "5550100");
        StandInContacts.add(app, "李四", "13900000002");
        GlassContactSelectActivity screen = open(GlassContactSelectActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // The adapter is null until the contacts are read, so it is checked before its count.
        assertTrue("contacts read", until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));
        ListAdapter adapter = list.getAdapter();
        assertEquals("bob", ((GlassContactUtil.ContactData) adapter.getItem(0)).getName());
        assertEquals("李四", ((GlassContactUtil.ContactData) adapter.getItem(1)).getName());
        assertEquals("张三", ((GlassContactUtil.ContactData) adapter.getItem(2)).getName());
        assertEquals("Z", ((GlassContactUtil.ContactData) adapter.getItem(2)).getIndex());

        // nothing chosen: a tip, nothing sent
        shadowOf(screen).clickMenuItem(R.id.glass_protocol_contact_select_action_send);
        // With nothing checked, send shows a tip toast and leaves the screen open.
        assertEquals(app.getString(R.string.glass_activity_select_contact_tip_no_selected_contact), latestToast());

        CompoundButton all = (CompoundButton) screen.findViewById(R.id.glass_protocol_contact_select_select_all);
        // Checking select-all relabels it with the chosen-of-total format, here 3 of 3.
        all.setChecked(true);
        assertEquals(app.getString(R.string.glass_activity_fmt_select_contact_title, 3, 3), all.getText().toString());
        shadowOf(screen).clickMenuItem(R.id.glass_protocol_contact_select_action_send);
        // The screen finishes only after the glasses acknowledge; only then are the count and the
        // sent toast checked.
        assertTrue("glasses acknowledged", until(screen::isFinishing, 5000));
        assertEquals(3, glasses.contactCount());
        assertEquals(app.getString(R.string.glass_protocol_info_sent), latestToast());
    }

    @Test
    public void destinationFoundFromTheTypedWordsIsSentWithTheFix() throws Exception {
        // History is a shared singleton, so it is emptied to make the chosen place land at index
        // 0.
        NaviSearchHistorySp.getInstance().clearHistories();
        // GPS is enabled and a host location set so the map can place the start marker at 22.5431,
        // 114.0579.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationManagerProxy.setHostLocation(22.5431, 114.0579);
        GlassNavigateActivity screen = open(GlassNavigateActivity.class);
        MapView map = (MapView) screen.findViewById(R.id.mMap);
        // One marker on the map is the start point alone.
        assertTrue("start marker", until(() -> map.getMap().getMapScreenMarkers().size() == 1, 3000));

        EditText input = (EditText) screen.findViewById(R.id.mSearchInput);
        // Typing starts the search; the wait lasts until the first suggestion row reads 世界之窗.
        input.setText("世界");
        RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.recycler);
        assertTrue("suggestions", until(() -> suggestions.getAdapter().getItemCount() > 0 && "世界之窗".equals(rowText(suggestions, 0)), 3000));

        // The click goes to the name view inside the row, not to the row's itemView.
        suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name).performClick();
        assertTrue("end marker", until(() -> map.getMap().getMapScreenMarkers().size() == 2, 3000));
        // Choosing a suggestion records it at the head of the search history.
        assertEquals("世界之窗", NaviSearchHistorySp.getInstance().getHistories().get(0));

        screen.findViewById(R.id.sendMessage).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // peekNextStartedActivity leaves the intent queued, so polling it many times does not
        // consume it the way getNextStartedActivity would.
        assertTrue("glasses acknowledged", until(() -> peekStarted(shadow, GlassNavigateSuccessActivity.class), 5000));
        assertNotNull(glasses.navigation());
        // The start latitude is the host fix set above; the end latitude belongs to the chosen
        // result; both are checked to within 1e-6.
        assertEquals(22.5431, glasses.navigation().path("start_point").path("latitude").getDoubleValue(), 1e-6);
        assertEquals(22.536224, glasses.navigation().path("end_point").path("latitude").getDoubleValue(), 1e-6);
    }

    @Test
    public void stopwatchSettingsAreSentAndShownAgain() throws Exception {
        GlassSuperWatchActivity screen = open(GlassSuperWatchActivity.class);
        // The first-left field starts on distance, and one click moves it to heart rate.
        assertEquals(app.getString(R.string.ant_distance), text(screen, R.id.txt_super_watch_first_left));
        screen.findViewById(R.id.txt_super_watch_first_left).performClick();
        assertEquals(app.getString(R.string.ant_heart_rate), text(screen, R.id.txt_super_watch_first_left));

        screen.findViewById(R.id.other_super_watch_perimeter).performClick();
        // Tapping the perimeter starts GlassCircumferenceConfigActivity for a result, carrying the
        // current 2095.
        ShadowActivity.IntentForResult wheel = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GlassCircumferenceConfigActivity.class.getName(), wheel.intent.getComponent().getClassName());
        assertEquals(2095, wheel.intent.getIntExtra("stopWatchPerimeter", 0));
        // receiveResult hands 2105 back as that screen would, and the label shows it at once.
        shadowOf(screen).receiveResult(wheel.intent, Activity.RESULT_OK, new Intent().putExtra("stopWatchPerimeter", 2105));
        assertEquals(app.getString(R.string.super_watch_perimeter_value, 2105), text(screen, R.id.txt_super_watch_perimeter));

        shadowOf(screen).clickMenuItem(R.id.action_super_watch_save);
        assertTrue("sent", until(() -> sentOfType("super_watch") != null, 5000));
        // The chosen 2105 appears in the sent line as 2.105.
        assertTrue(sentOfType("super_watch").contains("2.105"));
        assertTrue("closed", until(screen::isFinishing, 5000));

        // A fresh screen opened after the first one closed shows heart rate and 2105, so the saved
        // settings persisted.
        GlassSuperWatchActivity again = open(GlassSuperWatchActivity.class);
        assertEquals(app.getString(R.string.ant_heart_rate), text(again, R.id.txt_super_watch_first_left));
        assertEquals(app.getString(R.string.super_watch_perimeter_value, 2105), text(again, R.id.txt_super_watch_perimeter));
    }

    @Test
    public void renameFromTheSettingScreenReachesTheGlasses() throws Exception {
        GlassBluetoothSettingActivity screen = open(GlassBluetoothSettingActivity.class);
        assertEquals(StandInGlasses.DEFAULT_NAME, text(screen, R.id.setting_bluetooth_name));
        screen.findViewById(R.id.other_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // find returns an EditText from the dialog's view tree, which starts out holding "G1".
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("G1", edit.getText().toString());
        edit.setText("Road");
        clickText(screen, app.getString(R.string.label_update));
        // The glasses report their name as NAME_PREFIX followed by the typed text.
        assertTrue(until(() -> (StandInGlasses.NAME_PREFIX + "Road").equals(glasses.name()), 5000));
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // setup runs the full create-to-visible sequence; the controller is kept so disconnect can
        // destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        // 200 ms lets the screen's first exchanges with the glasses run before the test touches
        // it.
        pass(200);
        return controller.get();
    }

    /**
     * Returns the first line the glasses received whose JSON has the given data_type, or null if
     * none has arrived yet; callers poll it through until.
     */
    private String sentOfType(String type) {
        // Iterates while holding the list's own monitor, which keeps the loop consistent only if
        // whatever appends to the list locks the same object.
        synchronized (glasses.received()) {
            for (String line : glasses.received()) {
                if (line.contains("\"data_type\":\"" + type + "\"")) {
                    return line;
                }
            }
        }
        return null;
    }

    private static boolean peekStarted(ShadowActivity shadow, Class<?> type) {
        Intent started = shadow.peekNextStartedActivity();
        // False when nothing was started or the intent has no component, so an implicit intent
        // never counts as a match.
        return started != null && started.getComponent() != null && type.getName().equals(started.getComponent().getClassName());
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured 1080 wide
        // and up to 1920 tall, then laid out, before a row is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position falls outside the laid-out area.
        if (holder == null) {
            return null;
        }
        // Reads the TextView that GlassHost.find picks from the row, or null if the row has none.
        TextView name = find(holder.itemView, TextView.class);
        return name == null ? null : name.getText().toString();
    }

    /** Clicks the view of the top dialog (else the activity) that shows this text. */
    private static void clickText(Activity activity, String text) throws InterruptedException {
        GlassHost.clickText(activity, text);
        // 100 ms lets the click's work and any reply reach the screen.
        pass(100);
    }

    private static boolean until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Checks the condition every 50 ms and uses pass for each pause, so the looper keeps
        // moving while the test waits.
        return GlassHost.until(condition, timeoutMs, 50, GlassUiJobsTest::pass);
    }

    private static void pass(long ms) throws InterruptedException {
        // Rounds up to whole 50 ms steps: pass(100) takes two steps, pass(120) takes three,
        // pass(0) takes none.
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
