/*
 * Drives the phone side of the hotspot socket route with a glass simulated over loopback. Setup
 * grants the app its requested permissions, installs the stub media store, lets the main looper
 * finish the service binding, registers a callback that records each sync event as a string, and
 * broadcasts a hotspot state change so the service opens its channel. Each test then pushes a
 * GlassMediaSyncWriter on a fresh SocketChannel and polls until the recorded events show the
 * outcome. Teardown broadcasts the other hotspot state to close the channel again.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.media;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalteto.app.xiaoqi.Constants;
import com.zalteto.app.xiaoqi.aidl.IGlassWifiApCallback;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.glass.GlassBluetoothServiceAssist;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.libs.wlanhotspot.Header;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataMedia;
import com.zalteto.libs.wlanhotspot.glass.writer.GlassMediaSyncWriter;
import com.zalteto.libs.wlanhotspot.socket.SocketChannel;
import com.zalteto.libs.wlanhotspot.socket.SocketDataReader;
import com.zalteto.stub.glasses.LegacyMediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The socket route: the GlassWifiApService the app binds at start opens its channel when
 * the hotspot comes up, and a glass pushing a file the way GlassWLANClientService does (writeUTF(Header JSON), then the raw
 * bytes, over a loopback connection) gets it stored, recorded and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassWifiApSocketTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LegacyMediaStore mediaStore;
    /**
     * Copy-on-write list: callbacks add to it while waitFor polls it and the assertions read it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void openChannel() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what installing the app grants
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        GlassBluetoothServiceAssist.init(app);
        mediaStore = LegacyMediaStore.install();
        // the app binds the service when it starts
        shadowOf(Looper.getMainLooper()).idle();
        RemoteGlassConnectManager.getInstance().registerWifiApCallback(new IGlassWifiApCallback.Stub() {
            @Override
            public void onMediaSyncStart(int count) {
                events.add("start " + count);
            }

            @Override
            public void onMediaReceived(GlassImage image, int count, int index) {
                events.add("received " + image.getName() + " " + index + "/" + count);
            }

            @Override
            public void onMediaSyncFinish() {
                events.add("finish");
            }

            @Override
            public void onMediaSyncFailure() {
                events.add("failure");
            }
        });
        // the phone's hotspot comes up
        hotspot(13);
        // Clears the services started during setup, so getNextStartedService in a test returns
        // only what that test caused.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void closeChannel() {
        hotspot(11);
    }

    private void hotspot(int state) {
        // The broadcast is delivered only when the main looper is idled, so the state change has
        // taken effect by the time this returns.
        app.sendBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMediaIsStoredRecordedAndReported() throws Exception {
        File photo = folder.newFile("IMG_20240101_120000.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});

        // One item at index 0 of a count of 1, matching the expected "received <name> 0/1" event.
        push(new GlassDataMedia(photo.getAbsolutePath(), 1704110400000L, 1, 0), photo.getAbsolutePath());
        waitFor(() -> events.contains("finish"));

        // The stored copy is expected under the app's media directory with the glass file's own
        // name, and with identical bytes.
        File stored = new File(Constants.getMediaDir(app) + photo.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
        GlassImage row = null;
        // Finds the row by its glass-side path; if none matches, row stays null and the next
        // assertion fails.
        for (GlassImage image : SQLiteActionFactory.getGlassImageAction().queryAll()) {
            if (photo.getAbsolutePath().equals(image.getGlassUri())) row = image;
        }
        assertEquals(stored.getAbsolutePath(), row.getUri());
        assertEquals(GlassImage.TYPE_IMAGE, (int) row.getType());
        List<ContentValues> gallery = mediaStore.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Only the last gallery row is checked, since the stub store may hold rows from before
        // this test.
        assertEquals(stored.getAbsolutePath(), gallery.get(gallery.size() - 1).getAsString(MediaStore.MediaColumns.DATA));
        // The exact event list also proves that no failure event and no second finish arrived.
        assertEquals("[start 1, received " + photo.getName() + " 0/1, finish]", events.toString());
        // the glass is told over Bluetooth that the sync is done
        Intent sent = shadowOf(app).getNextStartedService();
        assertTrue(sent.getStringExtra("EXTRA_BLUETOOTH_DATA").contains("media_sync"));
    }

    @Test
    public void nothingNewEndsTheSyncWithoutRows() throws Exception {
        int rows = SQLiteActionFactory.getGlassImageAction().queryAll().size();
        // A count of 0 and a null path: the sync only finishes, with no start event and no new
        // rows.
        push(new GlassDataMedia(null, 0L, 0, 0), null);
        waitFor(() -> events.contains("finish"));

        assertEquals("[finish]", events.toString());
        assertEquals(rows, SQLiteActionFactory.getGlassImageAction().queryAll().size());
    }

    @Test
    public void aWriterQueuedBeforeAnyClientGoesOutOnceOneIsKnown() throws Exception {
        // Sends the same hotspot state as closeChannel before opening a channel of its own in this
        // test.
        hotspot(11);
        SocketChannel channel = new SocketChannel();
        List<Header> read = new CopyOnWriteArrayList<>();
        channel.setDataReader(new SocketDataReader() {
            @Override
            protected void onReceiveData(Header header, DataInputStream din) {
                read.add(header);
            }
        });
        assertTrue(channel.open());
        try {
            channel.addDataWriterToQueue(new GlassMediaSyncWriter(new GlassDataMedia(null, 0L, 0, 0), null));
            // The pause leaves time for the writer to go out if it could; with no remote address
            // it has nowhere to go yet.
            Thread.sleep(500);
            // the channel sends to itself once it knows where to
            channel.setRemoteAddress("127.0.0.1");
            // Exactly one header must arrive, showing the queued writer was sent once after the
            // address was set.
            waitFor(() -> read.size() == 1);
        } finally {
            channel.close();
        }
    }

    /** The glass side: one connection per message to the hotspot owner, as the client service does. */
    private static void push(GlassDataMedia media, String path) {
        // A new channel per push; sendDataSync returns only when the send has ended, and true
        // means it succeeded.
        SocketChannel glass = new SocketChannel();
        glass.setRemoteAddress("127.0.0.1");
        assertTrue(glass.sendDataSync(new GlassMediaSyncWriter(media, path)));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts the condition once more so
     * a timeout fails with "timed out".
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.met());
    }
}
