package com.zalteto.app.xiaoqi.utils.cache;

import android.os.Looper;

import com.zalteto.app.xiaoqi.ui.activity.LocalServerApplication;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The disk cache the lists start from: what is put under a key comes back under it (generic
 * lists through a TypeReference, a later put replacing the earlier one); an unknown key ends in an
 * error, not in a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class RxDiskCacheTest {

    @Test
    public void roundTripAndMiss() throws Exception {
        await(RxDiskCache.put("RxDiskCacheTest$list", Arrays.asList("a", "b")));
        await(RxDiskCache.put("RxDiskCacheTest$list", Arrays.asList("c", "d", "e")));
        List<Object> read = await(RxDiskCache.get("RxDiskCacheTest$list", new TypeReference<List<String>>() {
        }));
        assertEquals(Arrays.asList("c", "d", "e"), read.get(0));

        List<Object> missed = await(RxDiskCache.get("RxDiskCacheTest$absent", String.class));
        assertEquals(1, missed.size());
        assertTrue(missed.get(0) instanceof NullPointerException);
    }

    /**
     * Values (or the error) the observable delivers on the main thread.
     */
    private static List<Object> await(Observable<?> observable) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        boolean[] done = new boolean[1];
        observable.subscribe(got::add, error -> {
            got.add(error);
            done[0] = true;
        }, () -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the cache", done[0]);
        return got;
    }
}
