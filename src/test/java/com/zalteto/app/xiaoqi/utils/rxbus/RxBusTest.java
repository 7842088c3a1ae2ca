/*
 * Checks the RxBus singleton's delivery through two listener classes whose annotated handlers
 * append what they receive to lists. Registration and delivery run off the test thread, so each
 * test waits in three steps: a fixed sleep after register, then waitFor polling until enough
 * events arrive, then a further sleep so that a wrong extra delivery would still be caught by the
 * exact size assertions.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zalteto.app.xiaoqi.ui.activity.LocalServerApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Delivery rules of the bus: a handler gets events of its parameter type under its tag; "_IGNORE"
 * takes every tag (and a second parameter receives the tag); the last sticky event reaches objects
 * registered after it was posted; nothing arrives after unregister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class RxBusTest {

    public static class Listener {
        /**
         * The bus's handler calls write this list while the test thread polls and reads it, hence
         * a copy-on-write list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @RxBusReact(tag = "rxbus_test:a")
        public void onA(String event) {
            got.add("a:" + event);
        }

        @RxBusReact(tag = "_IGNORE")
        public void onAny(Integer event, String tag) {
            got.add(tag + "=" + event);
        }
    }

    public static class StickyListener {
        final List<Long> got = new CopyOnWriteArrayList<>();

        @RxBusReact(tag = "rxbus_test:sticky")
        public void onSticky(Long event) {
            got.add(event);
        }
    }

    @Test
    public void deliversByTagAndType() throws Exception {
        RxBus bus = RxBus.getInstance();
        Listener listener = new Listener();
        bus.register(listener);
        Thread.sleep(300); // subscriptions are made on a new thread
        bus.post("one", "rxbus_test:a");
        bus.post("two", "rxbus_test:b");
        bus.post(7, "rxbus_test:b");
        waitFor(listener.got, 2);
        Thread.sleep(200);
        // Exactly 2 entries: "one" through onA and 7 through onAny, with nothing for "two".
        assertEquals(2, listener.got.size());
        assertTrue(listener.got.contains("a:one"));
        assertTrue(listener.got.contains("rxbus_test:b=7"));

        bus.unregister(listener);
        bus.post("three", "rxbus_test:a");
        Thread.sleep(200);
        assertEquals(2, listener.got.size());
    }

    @Test
    public void stickyEventReachesLaterRegistrations() throws Exception {
        RxBus bus = RxBus.getInstance();
        bus.postSticky(1L, "rxbus_test:sticky");
        bus.postSticky(2L, "rxbus_test:sticky");
        StickyListener late = new StickyListener();
        bus.register(late);
        waitFor(late.got, 1);
        Thread.sleep(200);
        // Two sticky posts under one tag came before registering, and the later registration must
        // receive only the last, 2L.
        assertEquals("only the last sticky event", 1, late.got.size());
        assertEquals(Long.valueOf(2L), late.got.get(0));
        bus.unregister(late);
    }

    /**
     * Polls up to 50 times 50 ms, about 2.5 s, and returns without failing; the callers'
     * assertions decide the outcome.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 50 && list.size() < size; i++) {
            Thread.sleep(50);
        }
    }
}
