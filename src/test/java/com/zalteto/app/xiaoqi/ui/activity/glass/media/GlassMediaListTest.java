/*
 * Checks that the media list served by the glasses stub's file service comes back through
 * ReGlassFileServiceModel as GlassMedia items carrying path, creation time and the photo or video
 * flag. Setup points the stub at a fresh temporary folder through a system property and opens the
 * service, the test registers two files and reads the list over loopback, and teardown stops the
 * service and clears the property so no later test inherits the folder.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.media;

import com.zalteto.app.xiaoqi.bean.image.GlassMedia;
import com.zalteto.app.xiaoqi.http.model.ReGlassFileServiceModel;
import com.zalteto.stub.glasses.GlassesMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The glass file service's list (GET :8080/media/list) read through ReGlassFileServiceModel into
 * GlassMedia items: path, creation time, photo or video.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassMediaListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final GlassesMedia glasses = new GlassesMedia();

    @Before
    public void openFileService() throws Exception {
        // The property has to be set before openFileService, since the stub is given its folder
        // only through it.
        System.setProperty(GlassesMedia.MEDIA_DIR_PROPERTY, folder.newFolder("glasses").getPath());
        assertTrue(glasses.openFileService());
    }

    @After
    public void closeFileService() {
        glasses.stop();
        System.clearProperty(GlassesMedia.MEDIA_DIR_PROPERTY);
    }

    @Test
    public void listIsReadIntoGlassMedia() throws Exception {
        File photo = GlassesMedia.addMedia(write("IMG_20240101_120000.jpg"));
        // The creation time asserted below is this same lastModified value, so the list must carry
        // the file's modification time.
        photo.setLastModified(1704110400000L);
        File video = GlassesMedia.addMedia(write("VID_20240101_120100.mp4"));
        video.setLastModified(1704110460000L);

        // toBlocking().single() blocks until the observable emits exactly one list, so the
        // assertions see the finished result.
        List<GlassMedia> list = ReGlassFileServiceModel.forHost("127.0.0.1").listMedia().toBlocking().single();

        assertEquals(2, list.size());
        // Order matters: the photo, registered first, is expected at index 0 and the video at
        // index 1.
        assertEquals(photo.getAbsolutePath(), list.get(0).getPath());
        assertEquals(1704110400000L, (long) list.get(0).getCreatTime());
        assertTrue(list.get(0).isImage());
        assertEquals(video.getAbsolutePath(), list.get(1).getPath());
        assertFalse(list.get(1).isImage());
    }

    /**
     * Writes a three-byte file in the temporary root, outside the stub's own folder.
     */
    private File write(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
