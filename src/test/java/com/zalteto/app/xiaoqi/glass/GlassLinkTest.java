/*
 * Drives the glasses link end to end under Robolectric, with the PhoneLocationManager shadow
 * installed. Each test builds a GlassHost, which owns the app side and a glasses peer, and
 * connects through the app's service and manager. It then acts through the app's screens or from
 * the glasses side. Checks cover what the peer received, what the ride store saved, and what the
 * bus, notifications or views show. Lines the peer received are read through receivedTypes, which
 * pulls each line's data_type out of its JSON envelope. Asynchronous work is awaited with
 * host.until (a condition and a limit in milliseconds, returning whether it held) and host.pass.
 */
package com.zalteto.app.xiaoqi.glass;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.Version;
import com.zalteto.app.xiaoqi.bean.glass.AutoConnectedBlueDevice;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataGps;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataTethering;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sp.VersionSp;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassBluetoothConnectActivity;
import com.zalteto.app.xiaoqi.ui.activity.main.DeviceFragment;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelListActivity;
import com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.glassbluetooth.BluetoothConnector;
import com.zalteto.stub.glasses.PhoneLocationManager;
import com.zalteto.stub.glasses.StandInGlasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The glass link jobs, each through the app's own service, manager and screens against the
 * stand-in glasses, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneLocationManager.class)
public class GlassLinkTest {

    /**
     * Rebuilt before every test, so no link, peer state or received line carries over from one
     * test to the next.
     */
    private GlassHost host;

    @Before
    public void setUp() {
        host = new GlassHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each host is closed before the next test builds
        // its own.
        host.close();
    }

    /**
     * Maps each line the glasses received, in arrival order, to its data_type. A line without that
     * key maps to an empty string, so contains checks on real type names pass over it.
     */
    private List<String> receivedTypes() {
        List<String> types = new ArrayList<>();
        for (String line : host.glasses.received()) {
            types.add(typeOf(line));
        }
        return types;
    }

    private static String typeOf(String line) {
        // The searched text is 13 characters long, so at + 13 is the first character of the value,
        // which runs to the next quote. For a line ending "data_type":"tethering"} this returns
        // tethering.
        int at = line.indexOf("\"data_type\":\"");
        return at < 0 ? "" : line.substring(at + 13, line.indexOf('"', at + 13));
    }

    // ---- connect from the connect screen, then disconnect from the device tab

    @Test
    public void connectScreenFindsTheGlassesAndConnectsOnATap() throws Exception {
        // only callers holding the link's signature permission may bind its service
        assertEquals("com.zalteto.permission.Bluetooth", host.app.getPackageManager().getServiceInfo(
                new android.content.ComponentName(host.app, GlassBluetoothService.class), 0).permission);
        // setup takes the activity through create, start and resume, so the screen is visible as
        // when a user opens it.
        ActivityController<GlassBluetoothConnectActivity> screen =
                Robolectric.buildActivity(GlassBluetoothConnectActivity.class).setup();
        // Two items once the glasses are found: the glasses row, then the refresh footer.
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recycler);
        // the glasses row comes before the refresh footer
        assertTrue("glasses listed", host.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The list is measured and laid out by hand at 1080x1920, because
        // findViewHolderForAdapterPosition returns only holders of views that have been laid out.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(StandInGlasses.DEFAULT_NAME, ((TextView) row.itemView.findViewById(R.id.txt_name)).getText().toString());
        // The tap starts the connect. The 15 s limit below covers bonding as well as opening the
        // link, and the glasses end up bonded.
        row.itemView.performClick();

        assertTrue("connected", host.until(() -> host.manager().isBluetoothConnected(), 15000));
        // Once connected, the app must send the glasses both a travel user id message and a system
        // message within 3 s.
        assertTrue(host.until(() -> receivedTypes().contains(IBluetoothData.TYPE_TRAVEL_USER_ID)
                && receivedTypes().contains(IBluetoothData.TYPE_SYSTEM), 3000));
        assertEquals(BluetoothDevice.BOND_BONDED, host.glasses.device().getBondState());
        // A successful connect closes the connect screen on its own.
        assertTrue(screen.get().isFinishing());

        // The device tab is shown only after the connect, so it reads an already connected
        // manager.
        DeviceFragment tab = host.showFragment(new DeviceFragment());
        TextView name = (TextView) tab.getView().findViewById(R.id.txt_glass_name);
        assertEquals(StandInGlasses.DEFAULT_NAME, name.getText().toString());
        assertEquals(host.app.getString(R.string.device_info_glass_connected),
                ((TextView) tab.getView().findViewById(R.id.txt_glass_connect_hint)).getText().toString());
        // The Wi-Fi row is read only after 600 ms have passed, giving the tab time to show the
        // Wi-Fi name the glasses report.
        host.pass(600);
        assertEquals(host.glasses.wifiState().getName(),
                ((TextView) tab.getView().findViewById(R.id.txt_item2)).getText().toString());

        // group1 opens a confirmation. Confirming it must end the link on both ends: the manager
        // reports it down and the glasses are no longer linked.
        tab.getView().findViewById(R.id.group1).performClick();
        GlassHost.clickText(tab.getActivity(), host.app.getString(R.string.confirm));
        assertTrue("disconnected", host.until(() -> !host.manager().isBluetoothConnected() && !host.glasses.isLinked(), 5000));
        // A further 3 s checks that a user disconnect does not set off an automatic reconnect.
        host.pass(3000);
        assertFalse("stays disconnected", host.manager().isBluetoothConnected());
    }

    // ---- rename from the device tab

    @Test
    public void renameFromTheDeviceTabIsAcknowledgedAndShows() {
        // host.connect gives the tab a linked pair of glasses to rename.
        host.connect();
        DeviceFragment tab = host.showFragment(new DeviceFragment());
        tab.getView().findViewById(R.id.img_btn_rename).performClick();
        EditorDialog dialog =
                (EditorDialog) ShadowDialog.getLatestDialog();
        // Only the part after the prefix is edited: typing G2 must leave the glasses named ZALTETO
        // G2, and the acknowledgement shows as a toast.
        dialog.getEditText().setText("G2");
        GlassHost.clickText(tab.getActivity(), host.app.getString(R.string.confirm));

        assertTrue("toast", host.until(() -> host.app.getString(R.string.tip_device_rename)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("ZALTETO G2", host.glasses.name());
        // onResume is called by hand so the tab reads the name again, now from the renamed
        // glasses.
        tab.onResume();
        assertEquals("ZALTETO G2", ((TextView) tab.getView().findViewById(R.id.txt_glass_name)).getText().toString());
    }

    @Test
    public void renameOffersTheNameWithoutItsPrefixAndSendsNothingUnchanged() {
        host.connect();
        DeviceFragment tab = host.showFragment(new DeviceFragment());
        tab.getView().findViewById(R.id.img_btn_rename).performClick();
        EditorDialog dialog = (EditorDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with G1, the glasses' current name without its prefix.
        assertEquals("G1", dialog.getText().toString());
        GlassHost.clickText(tab.getActivity(), host.app.getString(R.string.confirm));

        // Confirming the unchanged text closes the dialog but sends no rename message, so the
        // glasses keep their default name.
        host.pass(1000);
        assertFalse(dialog.isShowing());
        assertFalse(receivedTypes().contains(IBluetoothData.TYPE_RENAME_BLUETOOTH));
        assertEquals(StandInGlasses.DEFAULT_NAME, host.glasses.name());
    }

    // ---- a ride from the glasses

    @Test
    public void rideFromTheGlassesIsSavedWithClimbAndCaloriesAcknowledgedAndNotified() {
        // The 60 kg weight feeds the calorie figure checked below.
        UserSp.getInstance().setWeight(60f);
        host.connect();
        int before = SQLiteActionFactory.getTravelAction().getAll().size();
        // A 30 minute ride with point altitudes 100, 110, 105 and 120. The fall from 110 to 105
        // adds nothing to the climb. The call returns the id the glasses gave the ride.
        long glassId = host.glasses.sendRide(30, 100f, 110f, 105f, 120f);

        // Acknowledged ride ids are compared as strings, hence the "" + glassId.
        assertTrue("acknowledged", host.until(() -> host.glasses.acknowledgedRides().contains("" + glassId), 5000));
        // newest also fails the test unless exactly one ride row was added.
        Travel saved = newest(before);
        // climb counts only the rises: 10 + 15
        assertEquals(25f, saved.getUpAlt(), 0.01f);
        // 30 minutes x 60 kg x 0.11
        assertEquals(198f, saved.getCalorie(), 0.01f);
        // the ride list shows this user's rides not yet uploaded
        assertTrue(SQLiteActionFactory.getTravelAction().queryAll().contains(saved));

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ride notification is looked up by id 2. Its content intent must open
        // TravelListActivity.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertNotNull(notification);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TravelListActivity.class.getName(), opened.getComponent().getClassName());
        // After saving a ride, the service also sends a broadcast with the
        // GlassBluetoothServiceAssist_travel action.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "GlassBluetoothServiceAssist_travel".equals(i.getAction())));
    }

    /**
     * With no points there is nothing to work a calorie figure from. The 42.5 the glasses sent is
     * stored as it came, unlike the ride above, whose 198 is worked out from weight and duration.
     */
    @Test
    public void rideWithoutPointsKeepsTheGlassesCalories() {
        host.connect();
        int before = SQLiteActionFactory.getTravelAction().getAll().size();
        Map<String, Object> ride = new LinkedHashMap<>();
        ride.put("id", 7);
        ride.put("durationLong", 600000);
        ride.put("calorie", 42.5);
        ride.put("points", Collections.emptyList());
        host.glasses.send(IBluetoothData.TYPE_TRAVEL, ride);

        assertTrue(host.until(() -> host.glasses.acknowledgedRides().contains("7"), 5000));
        assertEquals(42.5f, newest(before).getCalorie(), 0.01f);
    }

    /** The one ride saved since the store held before rides. */
    private static Travel newest(int before) {
        List<Travel> all = SQLiteActionFactory.getTravelAction().getAll();
        assertEquals(before + 1, all.size());
        Travel newest = all.get(0);
        for (Travel travel : all) {
            if (travel.getLocalId() > newest.getLocalId()) {
                newest = travel;
            }
        }
        return newest;
    }

    // ---- the phone relays its position while the glasses ask for it

    @Test
    public void gpsRequestRelaysThePhonesFixesUntilStopped() {
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the GPS provider lets simulateLocation below reach listeners registered on it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.connect();
        // requestGps(1) asks the phone to start relaying its position. requestGps(0) further down
        // asks it to stop.
        host.glasses.requestGps(1);
        host.pass(300);
        // The first fix comes through LocationManagerProxy and the second through the platform
        // LocationManager, so both sources must be relayed. Each step uses its own latitude so
        // hasFix can tell the fixes apart.
        LocationManagerProxy.setHostLocation(39.9042, 116.4074);
        assertTrue("first fix", host.until(() -> hasFix(39.9042), 5000));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9100);
        fix.setLongitude(116.4100);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        assertTrue("platform fix", host.until(() -> hasFix(39.9100), 5000));

        // After the stop, the relayed fixes are counted. A fix relayed later would then show both
        // as the third latitude and as a larger count.
        host.glasses.requestGps(0);
        host.pass(500);
        int count = host.glasses.gpsFixes().size();
        fix.setLatitude(39.9200);
        shadowOf(locations).simulateLocation(fix);
        host.pass(500);
        assertFalse("no fix after stop", hasFix(39.9200));
        assertEquals(count, host.glasses.gpsFixes().size());
    }

    /**
     * Encodes each relayed fix back to its envelope JSON and looks for the latitude's decimal
     * text.
     */
    private boolean hasFix(double latitude) {
        for (BluetoothDataGps gps : host.glasses.gpsFixes()) {
            String json = GlassBluetoothDataEvent.encodeData(gps);
            if (json.contains(String.valueOf(latitude))) {
                return true;
            }
        }
        return false;
    }

    // ---- launcher_info is stored and broadcast; the main screen offers a newer launcher

    @Test
    public void launcherInfoIsStoredAndANewerStoredLauncherShowsTheDialog() {
        // The stored version list offers a launcher for the same model, released 86400000 ms (one
        // day) after the one the glasses run.
        BluetoothDataLauncher newer = new BluetoothDataLauncher();
        newer.setSystemMode(StandInGlasses.SYSTEM_MODEL);
        newer.setSystemReleaseTime(StandInGlasses.SYSTEM_RELEASE_TIME + 86400000L);
        Version version = new Version();
        version.setLauncher(Collections.singletonList(newer));
        VersionSp.getInstance().setVersion(version);
        host.connect();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The glasses report the older release time. The manager must store it, and the main
        // screen, comparing it with the newer stored launcher, must then show a dialog.
        host.glasses.sendLauncherInfo(StandInGlasses.SYSTEM_MODEL, "1.0.3", StandInGlasses.SYSTEM_RELEASE_TIME);
        assertTrue("stored", host.until(() -> host.manager().getGlassConfig().getLauncherInfo().getSystemReleaseTime()
                == StandInGlasses.SYSTEM_RELEASE_TIME, 5000));
        assertTrue("dialog", host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // Ends the main activity's lifecycle before the host is closed.
        main.pause().stop().destroy();
    }

    // ---- rules: the envelope and the line framing, both ways; one bus post per line

    @Test
    public void messagesTravelAsOneEnvelopeLineEachWay() {
        host.connect();
        String sent = GlassBluetoothDataEvent.encodeData(new BluetoothDataTethering(true));
        // One line per message: the payload under data, then the type name under data_type.
        assertEquals("{\"data\":{\"enable\":true},\"data_type\":\"tethering\"}", sent);
        // Sent in order, true then false: the true message lands second to last and the false one
        // last, so the glasses end with tethering off.
        host.manager().sendData(host.app, new BluetoothDataTethering(true)).subscribe();
        host.manager().sendData(host.app, new BluetoothDataTethering(false)).subscribe();
        // At least 3 lines, because messages sent while connecting come before these two.
        assertTrue(host.until(() -> host.glasses.received().size() >= 3, 3000));
        List<String> lines = host.glasses.received();
        assertEquals(sent, lines.get(lines.size() - 2));
        assertFalse(host.glasses.isTetheringEnabled());

        StateWatcher watcher = new StateWatcher();
        RxBus.getInstance().register(watcher);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("success", true);
        // The data holds non-ASCII text and embedded quotes, to show that escaping survives the
        // line framing and the decoding back.
        state.put("data", "眼镜 \"G1\"");
        state.put("state_type", IBluetoothData.TYPE_NAVIGATE);
        host.glasses.send(IBluetoothData.TYPE_STATE, state);
        // A message with an unknown data_type must not be posted to the bus, so exactly one state
        // arrives.
        host.glasses.send("no_such_type", state);
        host.pass(500);
        // Unregistered before asserting, so the list stops growing while it is read.
        RxBus.getInstance().unregister(watcher);
        assertEquals(1, watcher.states.size());
        BluetoothDataState received = watcher.states.get(0);
        assertTrue(received.isRightStateType(IBluetoothData.IBluetoothDataType.Navigate));
        assertEquals("眼镜 \"G1\"", received.getData());
    }

    /** Counts the "state" messages the bus hands to a subscriber of the main process. */
    public static class StateWatcher {
        /**
         * A synchronized list, because the bus may deliver on a thread other than the test's.
         */
        final List<BluetoothDataState> states = Collections.synchronizedList(new ArrayList<>());

        /**
         * The tag is what routes "state" posts to this method.
         */
        @RxBusReact(tag = "state")
        public void onState(BluetoothDataState state) {
            states.add(state);
        }
    }

    // ---- rules: the connector's states

    @Test
    public void connectorGivesUpWhenTheHeadsetNeverComes() throws Exception {
        // A bonded device with a glasses-style name that never answers a connect.
        BluetoothDevice silent = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:00:00:01");
        shadowOf(silent).setName("ZALTETO X");
        shadowOf(silent).setBondState(BluetoothDevice.BOND_BONDED);
        List<Boolean> changes = new ArrayList<>();
        BluetoothConnector connector = new BluetoothConnector(host.app);
        connector.setCallback(new BluetoothConnector.BluetoothConnectorCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onConnectionChanged(boolean isConnect, BluetoothDevice device) {
                changes.add(isConnect);
            }
        });
        // Nothing is reported after 9 s, and a single false change is reported by 10.5 s. The
        // connector gives up between the two and stays disconnected.
        connector.connect(silent);
        host.pass(9000);
        assertTrue(changes.isEmpty());
        host.pass(1500);
        assertEquals(Collections.singletonList(false), changes);
        assertFalse(connector.isConnected());
        // The callback is cleared and the connector released so nothing from it outlives the test.
        connector.setCallback(null);
        connector.release();
    }

    @Test
    public void droppedLinkIsReportedAndTheServiceReconnects() throws RemoteException {
        // Synchronized, because the service reports changes from its own threads while the test
        // reads the list.
        List<Boolean> changes = Collections.synchronizedList(new ArrayList<>());
        host.connect();
        host.manager().registerBluetoothCallback(new SimpleGlassBluetoothCallback() {
            @Override
            public void onConnectionChanged(boolean connected) {
                changes.add(connected);
            }
        });
        // a successful connect from the connect screen turns auto-connection on
        RxDiskCache.put("key_auto_connection_bluetooth",
                new AutoConnectedBlueDevice(true, StandInGlasses.ADDRESS)).subscribe();
        // Lets the cache write finish before the link is dropped.
        host.pass(200);

        // The link is cut from the glasses' end. The callback must see false first; the service
        // then reconnects on its own, and the last change it reports is true.
        host.glasses.dropLink();
        assertTrue("drop seen", host.until(() -> changes.contains(false), 5000));
        assertTrue("reconnected", host.until(() -> host.manager().isBluetoothConnected() && host.glasses.isLinked(), 15000));
        assertEquals(Boolean.TRUE, changes.get(changes.size() - 1));
    }
}
