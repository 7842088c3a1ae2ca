/*
 * Tests GlassMediaActivity2 against StandInGlasses, with GlassesMedia serving files from a
 * temporary folder created for each test. Setup points GlassesMedia at that folder, grants the
 * manifest's permissions, empties the glass-image table, then starts and connects the glasses.
 * Teardown destroys the screen, stops the glasses, waits for the drop, destroys any services pass
 * started and resets GlassesMedia. pass moves time: it sleeps for real, idles the main looper and
 * runs by hand each service the app asked to start, since Robolectric only records startService
 * calls. storeLocal stands in for a prior sync by writing a local file and its row, and rowsFrom
 * finds rows by their path on the glasses.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.media;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.glass.GlassBluetoothService;
import com.zalteto.app.xiaoqi.glass.GlassWifiApService;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassMediaActivity2;
import com.zalteto.app.xiaoqi.utils.image.XLGlassImagePhotoBrowser;
import com.zalteto.stub.glasses.GlassesMedia;
import com.zalteto.stub.glasses.StandInGlasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zalteto.app.xiaoqi.glass.GlassHost.find;
import static com.zalteto.app.xiaoqi.glass.GlassHost.findTextAnyCase;
import static com.zalteto.app.xiaoqi.glass.GlassHost.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media screen against the stand-in glasses (Bluetooth link, shared Wi-Fi, file service on
 * 127.0.0.1:8080): sync, browse, choose and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassMediaActivityTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private StandInGlasses glasses;
    /**
     * open overwrites this with each new screen, so teardown destroys only the last one; a test
     * that opens twice destroys the first by hand.
     */
    private ActivityController<GlassMediaActivity2> screen;
    /**
     * One ServiceController for each service class, created on the first start request and reused
     * for later ones, then destroyed in teardown.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> started = new HashMap<>();

    @Before
    public void connectGlasses() throws Exception {
        // Set before any media is added, so the glasses serve files from this test's folder.
        System.setProperty(GlassesMedia.MEDIA_DIR_PROPERTY, folder.newFolder("glasses").getPath());
        // Answering is on by default; the timeout test turns it off, and teardown turns it back
        // on.
        GlassesMedia.setAnswering(true);
        app = RuntimeEnvironment.getApplication();
        // what installing the app grants
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // nothing synced yet (the app's database helper outlives a test)
        for (GlassImage image : SQLiteActionFactory.getGlassImageAction().queryAll()) {
            // Rows are deleted one by one, because the table outlives a test.
            SQLiteActionFactory.getGlassImageAction().delete(image);
        }
        // before the app's services come up, as the glasses are there before the app starts
        glasses = StandInGlasses.start(app);
        // The glasses get 100 ms of running time before the phone connects.
        pass(100);
        RemoteGlassConnectManager.getInstance().connectDevice(glasses.device());
        // this::pass is the instance pass, so services the app starts while connecting are run
        // during the wait.
        assertTrue("glasses connected", until(() -> RemoteGlassConnectManager.getInstance().isBluetoothConnected(), 15000, 50, this::pass));
    }

    @After
    public void disconnect() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Glasses stop after the screen is gone; the following wait's result is ignored.
        glasses.stop();
        // the drop the phone's link thread reports is handled in this test, not the next
        until(() -> !RemoteGlassConnectManager.getInstance().isBluetoothConnected(), 5000, 50, this::pass);
        for (ServiceController<? extends Service> service : started.values()) {
            service.destroy();
        }
        GlassesMedia.setAnswering(true);
        System.clearProperty(GlassesMedia.MEDIA_DIR_PROPERTY);
    }

    /** Each new item is downloaded once into the camera folder, stored and shown. */
    @Test
    public void syncDownloadsEachNewItemOnce() throws Exception {
        // Files of 40000 and 90000 bytes, large enough that each download moves real data.
        File photo = GlassesMedia.addMedia(write("IMG_20240101_120000.jpg", 40000));
        File video = GlassesMedia.addMedia(write("VID_20240101_120100.mp4", 90000));
        GlassMediaActivity2 activity = open();

        sync(activity);

        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // A download keeps the glasses' file name inside cameraPath, and its bytes must match the
        // source exactly.
        File localPhoto = new File(GlassMediaActivity2.cameraPath, photo.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(localPhoto.toPath()));
        assertTrue(new File(GlassMediaActivity2.cameraPath, video.getName()).isFile());
        // One row per downloaded item.
        assertEquals(2, rowsFrom(photo, video).size());

        // a later sync fetches only what is new on the glasses
        localPhoto.setLastModified(1000000000L);
        File second = GlassesMedia.addMedia(write("IMG_20240102_090000.jpg", 3000));
        sync(activity);

        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertTrue(new File(GlassMediaActivity2.cameraPath, second.getName()).isFile());
        assertEquals(1000000000L, localPhoto.lastModified());
        assertEquals(3, rowsFrom(photo, video, second).size());
    }

    /** Stop on the progress dialog ends the sync and closes the glasses' file service. */
    @Test
    public void stopEndsTheSync() throws Exception {
        GlassesMedia.addMedia(write("IMG_20240101_120000.jpg", 3000));
        GlassMediaActivity2 activity = open();

        // Sync starts from the menu, and Stop is clicked on its progress dialog without any pause
        // between the two.
        shadowOf(activity).clickMenuItem(R.id.action_sync);
        click(topDialog(), app.getString(R.string.stop));
        // 2 s for the cancel to reach the glasses and for the dialog to close.
        pass(2000);

        assertNull(topDialog());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        boolean closeAsked = false;
        for (String line : glasses.received()) {
            // Any received line that names open_file_server with state 2 counts.
            closeAsked |= line.contains("open_file_server") && line.contains("\"state\":2");
        }
        assertTrue("the glasses are asked to close their file service", closeAsked);
    }

    /**
     * The grid comes from the database; a video's thumbnail is made once and stored; a
     * photo opens the browser, a video the viewer.
     */
    @Test
    public void gridFromDatabaseOpensPhotoBrowserAndVideoViewer() throws Exception {
        GlassImage photo = storeLocal("IMG_1.jpg", GlassImage.TYPE_IMAGE);
        GlassImage video = storeLocal("VID_1.mp4", GlassImage.TYPE_VIDEO);
        // what the phone's decoder finds in the video: its size, length and middle frame
        ShadowMediaMetadataRetriever.addMetadata(video.getUri(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        // The frame sits at 1000000 µs, which is 1000 ms, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(video.getUri(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getUri(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video.getUri(), 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        GlassMediaActivity2 activity = open();
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Laying out cell 1 binds the video's row, which makes its thumbnail; pass(1000) gives
        // that work time to finish.
        cell(grid, 1);
        pass(1000);
        // The thumbnail's path is stored on the video's row, found by its glass path.
        String thumb = rowsFrom(new File(video.getGlassUri())).get(0).getThumbUri();
        assertTrue(new File(thumb).isFile());
        // Destroyed by hand, because the next open replaces the screen field.
        screen.pause().stop().destroy();
        activity = open();
        grid = grid(activity);
        cell(grid, 1);
        pass(1000);
        // The second screen must reuse the stored thumbnail path rather than make a new file.
        assertEquals("made once", thumb, rowsFrom(new File(video.getGlassUri())).get(0).getThumbUri());

        cell(grid, 0).performClick();
        pass(100);
        // the browser shows over the screen's content
        XLGlassImagePhotoBrowser browser = find(activity.getWindow().getDecorView(), XLGlassImagePhotoBrowser.class);
        assertNotNull(browser);
        assertEquals(photo.getUri(), browser.getCurrentItem().getUri());

        cell(grid, 1).performClick();
        // The ACTION_VIEW intent is read from the application's shadow rather than the activity's.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Both sides are wrapped in File so the Uri's path and the stored path are compared after
        // File's own normalisation.
        assertEquals(new File(video.getUri()), new File(viewer.getData().getPath()));
    }

    /** Chosen media go to the glasses as media_delete; their acknowledgement removes them. */
    @Test
    public void deleteRemovesChosenMediaOnTheGlassesAcknowledgement() throws Exception {
        File onGlasses = GlassesMedia.addMedia(write("IMG_20240101_120000.jpg", 3000));
        // The row's glass path is the real file the glasses serve, so the delete can name it and
        // its removal can be checked.
        GlassImage image = storeLocal("IMG_20240101_120000.jpg", GlassImage.TYPE_IMAGE, onGlasses.getAbsolutePath());
        GlassMediaActivity2 activity = open();

        // Select mode shows the function bar; choose marks the item, and del_media asks for
        // confirmation.
        shadowOf(activity).clickMenuItem(R.id.action_select);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_function).getVisibility());
        activity.findViewById(R.id.choose).performClick();
        pass(100);
        activity.findViewById(R.id.del_media).performClick();
        pass(100);
        click(topDialog(), app.getString(R.string.ok));
        // 1.5 s lets the media_delete request reach the glasses and their acknowledgement come
        // back.
        pass(1500);

        assertEquals(app.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        // Both the row and the glasses' file are gone after the acknowledgement.
        assertTrue(rowsFrom(new File(image.getGlassUri())).isEmpty());
        assertFalse(onGlasses.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.view_function).getVisibility());
    }

    /** Without the glasses' acknowledgement the delete times out after 30 s. */
    @Test
    public void deleteWithoutAcknowledgementTimesOut() throws Exception {
        File onGlasses = GlassesMedia.addMedia(write("IMG_20240101_120000.jpg", 3000));
        storeLocal("IMG_20240101_120000.jpg", GlassImage.TYPE_IMAGE, onGlasses.getAbsolutePath());
        // The glasses stop answering, so the delete gets no acknowledgement.
        GlassesMedia.setAnswering(false);
        GlassMediaActivity2 activity = open();

        shadowOf(activity).clickMenuItem(R.id.action_select);
        activity.findViewById(R.id.choose).performClick();
        pass(100);
        activity.findViewById(R.id.del_media).performClick();
        pass(100);
        click(topDialog(), app.getString(R.string.ok));
        // 31000 ms, just past the 30 s limit: 620 steps of 50 ms, which also costs 31 s of real
        // time.
        pass(31000);

        assertEquals(app.getString(R.string.del_time_out), ShadowToast.getTextOfLatestToast());
        // On timeout the item stays in the grid and on the glasses.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertTrue(onGlasses.exists());
    }

    // ---- helpers

    private GlassMediaActivity2 open() throws Exception {
        screen = Robolectric.buildActivity(GlassMediaActivity2.class).setup();
        // 500 ms lets the screen load the database and start its services before the test uses it.
        pass(500);
        return screen.get();
    }

    private void sync(GlassMediaActivity2 activity) throws Exception {
        // Clearing toasts keeps a complete toast from an earlier sync from ending this wait early.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_sync);
        String done = app.getString(R.string.download_complete);
        // Polls for up to 400 steps of 50 ms, about 20 s, until the last toast is the
        // download-complete text.
        for (int i = 0; i < 400 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            pass(50);
        }
        // On failure, the message lists what the glasses received and what the camera folder
        // holds.
        assertEquals("glasses got " + glasses.received() + ", camera folder has "
                + Arrays.toString(new File(GlassMediaActivity2.cameraPath).list()), done, ShadowToast.getTextOfLatestToast());
        // 300 ms more lets the grid refresh after the complete toast.
        pass(300);
    }

    private static RecyclerView grid(GlassMediaActivity2 activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_media);
    }

    private static View cell(RecyclerView grid, int position) {
        // The grid is measured at exactly 1080x1920 and laid out, so rows at the given positions
        // get view holders.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private File write(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Content depends on the index and the name's length, so files with different names
            // differ: for a 23-character name, byte 1 is 31 + 23 = 54, and larger values wrap
            // within a byte.
            bytes[i] = (byte) (i * 31 + name.length());
        }
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private GlassImage storeLocal(String name, int type) throws Exception {
        // The default glass path puts the name under the glasses' camera folder.
        return storeLocal(name, type, "/sdcard/DCIM/Camera/" + name);
    }

    /** A synced item as a restart finds it: a local file and its row. */
    private GlassImage storeLocal(String name, int type, String glassPath) throws Exception {
        // Each call gets its own new subfolder, so two items with the same name do not overwrite
        // each other.
        File local = new File(folder.newFolder(), name);
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        GlassImage image = new GlassImage();
        image.setName(name);
        image.setType(type);
        image.setUri(local.getAbsolutePath());
        image.setGlassUri(glassPath);
        image.setTime(1704110400000L);
        SQLiteActionFactory.getGlassImageAction().insert(image);
        return image;
    }

    private static List<GlassImage> rowsFrom(File... glassFiles) {
        List<GlassImage> rows = new ArrayList<>();
        // Rows are matched by absolute path against glassUri; a file that matches no row adds
        // nothing.
        for (GlassImage image : SQLiteActionFactory.getGlassImageAction().queryAll()) {
            for (File file : glassFiles) {
                if (file.getAbsolutePath().equals(image.getGlassUri())) {
                    rows.add(image);
                }
            }
        }
        return rows;
    }

    private static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, String text) {
        assertNotNull("a dialog shows", dialog);
        // The button's text is matched through findTextAnyCase.
        View button = findTextAnyCase(dialog.getWindow().getDecorView(), text);
        assertNotNull("button " + text, button);
        button.performClick();
    }

    /**
     * Lets ms pass: the app's threads run, the main looper's clock moves on, and the services the
     * app starts are started (the app's bound services are already running).
     */
    private void pass(long ms) throws Exception {
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            // Drains every start request the application has recorded since the last step.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // These two services are skipped here; no second controller is built for them.
                if (type == GlassBluetoothService.class || type == GlassWifiApService.class) {
                    continue;
                }
                ServiceController<? extends Service> service = started.get(type);
                // The first request for a class creates its service; later requests reuse that
                // same instance.
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create();
                    started.put(type, service);
                }
                // Delivers the request with flags 0, passing the number of distinct service
                // classes started so far as the start id.
                service.withIntent(intent).startCommand(0, started.size());
            }
        }
    }
}
