/*
 * Checks the app's SQLite layer for rides and glass images through the actions SQLiteActionFactory
 * hands out, starting from a fresh install. ride builds a Travel for the current user with fixed
 * times and one point per given speed. The ride test saves two rides and reads one back, marks it
 * uploaded by setting a server id, and deletes it by that id alone. The image test inserts one
 * image backed by a file and one without, and expects only the first to be listed.
 */
package com.zalteto.app.xiaoqi.sqlite;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.action.GlassImageAction;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.sqlite.action.TravelAction;

import com.zalteto.app.xiaoqi.ui.activity.travel.TravelTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * zalteto.db through the app's own TravelAction and GlassImageAction (the application opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class TravelDatabaseTest {

    @Before
    public void openDatabase() throws Exception {
        // Runs before each test, so the exact row counts asserted below count only rows that test
        // saved.
        TravelTestSupport.freshInstall();
    }

    private static Travel ride(float distance, float... speeds) {
        Travel travel = new Travel();
        travel.setUserId(UserSp.getInstance().getUserId());
        // Start and end are 2400 s apart, matching durationLong 2400000 ms and the "00:40:00"
        // duration.
        travel.setStartTime(1500000000L);
        travel.setEndTime(1500002400L);
        travel.setDurationLong(2400000L);
        travel.setDuration("00:40:00");
        travel.setDistance(distance);
        travel.setAvgSpeed(18.5f);
        travel.setCalorie(264f);
        List<Point> points = new ArrayList<>();
        // Every point gets the same heart rate, cadence and altitude; only the speed varies, so
        // speeds can be checked by index.
        for (float speed : speeds) {
            Point point = new Point();
            point.setSpeed(speed);
            point.setHeartRate(120f);
            point.setCadence(80f);
            point.setAltitude(40f);
            points.add(point);
        }
        travel.setPoints(points);
        return travel;
    }

    @Test
    public void ridesRoundTripAndEachNewRowGetsItsOwnKey() {
        TravelAction action = SQLiteActionFactory.getTravelAction();
        long first = action.save(ride(12.34f, 10f, 20f, 30f));
        // A second ride saved without a key must get a new row, not row 0 again.
        long second = action.save(ride(5f, 15f));
        assertNotEquals(first, second);

        List<Travel> pending = action.queryAll();
        assertEquals(2, pending.size());
        // The order of queryAll is not relied on; the row is picked by the local id save returned.
        Travel stored = pending.get(0).getLocalId() == first ? pending.get(0) : pending.get(1);
        assertEquals(12.34f, stored.getDistance(), 0.001f);
        assertEquals("00:40:00", stored.getDuration());
        assertEquals(Long.valueOf(2400000L), stored.getDurationLong());
        assertEquals(3, stored.getPoints().size());
        // getSpeeds follows point order: index 1 is the second speed given, 20.
        assertEquals(20f, stored.getSpeeds()[1], 0.001f);
        assertFalse(stored.isUploaded());

        // Once the server id is stored the ride is no longer pending, and is found by that id.
        stored.setTravelId(77L);
        stored.update();
        // queryAll lists only rides without a server id, while getAll lists every row: 1 against 2
        // here.
        assertEquals(1, action.queryAll().size());
        assertEquals(first, action.findByTravelId(77L).getLocalId().longValue());
        assertEquals(2, action.getAll().size());

        // A copy that knows only the server id (as the zone screen has it) deletes the row.
        Travel byServerId = new Travel();
        byServerId.setTravelId(77L);
        // delete finds the row by server id, so the copy needs no local id.
        action.delete(byServerId);
        assertNull(action.findByTravelId(77L));
        assertEquals(1, action.getAll().size());
    }

    @Test
    public void glassImagesRoundTripAsLocalFilesAndMissingFilesAreDropped() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File photo = new File(dir, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        GlassImageAction action = SQLiteActionFactory.getGlassImageAction();
        GlassImage kept = new GlassImage();
        kept.setName(photo.getName());
        kept.setUri(photo.getAbsolutePath());
        kept.setGlassUri("/sdcard/DCIM/IMG_0001.jpg");
        kept.setTime(1500000000000L);
        kept.setType(GlassImage.TYPE_IMAGE);
        // insert returns the new row's id, which must be positive.
        long id = action.insert(kept);
        assertTrue(id > 0);
        GlassImage gone = new GlassImage();
        gone.setName("IMG_0002.jpg");
        gone.setUri(new File(dir, "IMG_0002.jpg").getAbsolutePath());
        gone.setGlassUri("/sdcard/DCIM/IMG_0002.jpg");
        // No file exists behind this image's uri, so queryAll leaves it out and returns one row.
        action.insert(gone);

        List<GlassImage> images = action.queryAll();
        assertEquals(1, images.size());
        GlassImage loaded = images.get(0);
        assertEquals("/sdcard/DCIM/IMG_0001.jpg", loaded.getGlassUri());
        // The time reads back in seconds: 1500000000000 ms becomes 1500000000.
        assertEquals(Long.valueOf(1500000000L), loaded.getTime());
        // Rows are files on the phone, so the image loader must not take them for URLs.
        assertEquals(Image.Source.File, loaded.getSource());
        assertNotNull(loaded.getId());

        // Deleting the only listed image leaves queryAll empty.
        action.delete(loaded);
        assertTrue(action.queryAll().isEmpty());
    }
}
