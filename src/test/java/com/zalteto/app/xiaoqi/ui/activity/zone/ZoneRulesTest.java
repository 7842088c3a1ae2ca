/*
 * Robolectric tests that run the zone screens and helpers against a stub API server. Each test
 * starts with a freshly registered, signed-in user and an emptied zone centre. The tests cover the
 * feed's empty, filled and error states, the post editor's emoji filter and empty-post guard, the
 * per-user zone store, push-message handling, and the wording of comments and praisers. Every
 * activity opened through open is recorded so tearDown can take it down before the server stops,
 * and waitUntil drives the main looper until the app catches up.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZoneMessage;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneHelper;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingState;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.stub.server.ApiServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.settle;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.signIn;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the zone jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZoneRulesTest {

    /**
     * Replaced in every setUp, and tests call signIn on it again to switch to another user within
     * a test.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // startServer points the app's server setting at the stub, so it must run before signIn,
        // which registers through the app's own calls. It also re-points the base URL that a test
        // may have broken.
        server = ZoneTestSupport.startServer();
        signIn(server, "13900000001", "小骑");
        // The zone centre is a singleton, so without this, saved zones and messages would carry
        // over from an earlier test.
        ZoneCenterManager.getInstance().clearZoneCenter();
    }

    @After
    public void tearDown() {
        // Each recorded activity is paused, stopped and destroyed before the server goes away, so
        // no screen keeps calling a stopped server.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Filled only by open and read only by tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views and menu exist
        // on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void emptyFeedShowsNoneUntilAPostArrivesAndAnUnreachableServerShowsError() throws Exception {
        ActivityController<MainActivity> main = open(MainActivity.class);
        ZoneListFragment list = feed(main);
        // The new user has no posts on the server, so the first load ends in the Empty state,
        // which shows the none container.
        waitUntil(() -> list.mRecycler.getAdapter().getLoadingState() == LoadingState.Empty);
        assertEquals(View.VISIBLE, list.mRecycler.findViewById(R.id.container_none).getVisibility());

        // the first post is put on top of the empty feed, which then shows it
        ZoneNewDynamicActivity post = open(ZoneNewDynamicActivity.class).get();
        post.inputCont.setText("第一条");
        // Publishing from the editor must reach the already-open feed without a refresh, so the
        // wait checks both the row count and the hidden none view.
        shadowOf(post).clickMenuItem(R.id.action_done);
        waitUntil(() -> list.adapter.getDataCount() == 1
                && list.mRecycler.findViewById(R.id.container_none).getVisibility() == View.GONE);

        // Nothing listens on port 1 of the loopback address, so the next request fails. commit
        // writes synchronously, and the test relies on refresh reading the new URL.
        app.getSharedPreferences(Http_Constants.PREFERENCES_SERVER, Context.MODE_PRIVATE).edit()
                .putString(Http_Constants.KEY_BASE_URL, "http://127.0.0.1:1/").commit();
        list.refresh();
        waitUntil(() -> list.mRecycler.getAdapter().getLoadingState() == LoadingState.Error);
    }

    @Test
    public void emojiIsTakenBackAndAnEmptyPostIsNotSent() throws Exception {
        ZoneNewDynamicActivity screen = open(ZoneNewDynamicActivity.class).get();
        EditText input = screen.inputCont;
        input.setText("上坡");
        // The surrogate pair is one emoji. The input rejects it, leaving the text unchanged and
        // showing a toast.
        input.getText().append("\uD83D\uDE00");
        assertEquals("上坡", input.getText().toString());
        assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        // Plain text typed after the rejected emoji is still accepted, so only the emoji was
        // dropped.
        input.getText().append("了");
        assertEquals("上坡了", input.getText().toString());

        input.setText("");
        // With empty text, Done only shows the publish_zone_continue toast. No upload queue
        // service is started, and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(app.getString(R.string.publish_zone_continue), ShadowToast.getTextOfLatestToast());
        assertNull(ZoneTestSupport.startedUploadTask());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void zoneCentreKeepsUploadingFailedAndMessagesPerUserUntilCleared() throws Exception {
        ZoneCenterManager centre = ZoneCenterManager.getInstance();
        // The helper gives local id 11, the description "失败的" and an empty image list.
        Zone zone = Zone.from(dynamic(11L));
        zone.setZoneState(Zone.ZoneState.Uploading);
        assertTrue(centre.saveZone(zone));
        assertEquals(1, centre.getUploadingZones().size());
        assertTrue(centre.getFailedZones().isEmpty());

        // Every uploading zone moves to the failed list, and its description is kept.
        centre.markUploadingAsFailed();
        assertTrue(centre.getUploadingZones().isEmpty());
        assertEquals(1, centre.getFailedZones().size());
        assertEquals("失败的", centre.getFailedZones().get(0).getDescription());

        ZoneMessage message = new ZoneMessage();
        message.setId(5);
        message.setContent("一");
        centre.saveZoneMessage(message);
        message.setContent("二");
        // Both saves use id 5, so the second replaces the first: one message is stored, holding
        // the later content.
        centre.saveZoneMessage(message);
        assertEquals(1, centre.getZoneMessages().size());
        assertEquals("二", centre.getZoneMessages().get(0).getContent());

        // Another user sees neither the earlier user's zones nor their messages, so the store is
        // kept per user.
        signIn(server, "13900000002", "别人");
        assertTrue(centre.getZones().isEmpty() && centre.getZoneMessages().isEmpty());
        signIn(server, "13900000003", "小骑二");
        centre.saveZone(zone);
        // The first remove finds the zone and returns true. The second finds nothing and returns
        // false.
        assertTrue(centre.removeZone(zone));
        assertFalse(centre.removeZone(zone));
        centre.saveZoneMessage(message);
        centre.clearZoneCenter();
        assertTrue(centre.getZones().isEmpty() && centre.getZoneMessages().isEmpty());
    }

    @Test
    public void pushMessagesAreWordedByKindSavedInTheForegroundAndLogoutSignsOut() throws Exception {
        // Both pushes come from nickname 阿峰 on zone 9, with ids 1 and 2. settle then gives
        // delivery time to run.
        XGPushManager.deliverFromHost(app, push("comment", 1));
        XGPushManager.deliverFromHost(app, push("comment_reply", 2));
        settle(200);
        List<ZoneMessage> messages = ZoneCenterManager.getInstance().getZoneMessages();
        // Messages are stored in arrival order, and their wording is chosen by the msg kind:
        // comment or comment_reply.
        assertEquals("阿峰 评论了你的动态", messages.get(0).getContent());
        assertEquals("阿峰 回复了你的评论", messages.get(1).getContent());
        assertEquals(9, messages.get(1).getZoneId());
        // the app is in the foreground: saved, no notification
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));

        // A bare logout message with no data signs the current user out.
        XGPushManager.deliverFromHost(app, "{\"msg\":\"logout\"}");
        settle(200);
        assertFalse(UserLoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void commentsReadAsAuthorAndReplyAndPraisersAsTheLastFive() throws Exception {
        TextView view = new TextView(app);
        Comment reply = new ObjectMapper().readValue("{\"id_comment\":3,\"content\":\"好\",\"person\":{\"uid\":1,\"nickname\":\"阿峰\"},"
                + "\"re_person\":{\"uid\":2,\"nickname\":\"小骑\"}}", Comment.class);
        // Because re_person is present, the text reads "author 回复 re_person：content".
        ZoneHelper.setCommentText(view, reply);
        assertEquals("阿峰 回复 小骑：好", view.getText().toString());

        List<Person> praisers = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            praisers.add(new ObjectMapper().readValue("{\"uid\":" + i + ",\"nickname\":\"友" + i + "\"}", Person.class));
        }
        // Seven praisers with uids 1 to 7 show as the last five in reverse order, 友7 down to 友3,
        // followed by the total count of 7.
        ZoneHelper.requireShowPersonNames(view, praisers);
        assertEquals("友7、友6、友5、友4、友3 等 7 人觉得很赞", view.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    private static ZoneDynamic dynamic(long localId) {
        ZoneDynamic dynamic = new ZoneDynamic();
        dynamic.setDescription("失败的");
        dynamic.setLocalId(localId);
        dynamic.setImages(new ArrayList<>());
        return dynamic;
    }

    /**
     * zoneId is fixed at 9, which the push test checks; only the kind and the id vary.
     */
    private static String push(String kind, long id) {
        return "{\"msg\":\"" + kind + "\",\"data\":{\"zoneId\":9,\"type\":2,\"time\":1500000000,\"id\":" + id
                + ",\"nickname\":\"阿峰\"}}";
    }

    /**
     * The feed sits as a child fragment inside one of MainActivity's pages, and pages attach
     * asynchronously, so the search repeats until a zone-type-1 list with an adapter exists. A
     * one-element array holds the result because the lambda can only capture effectively final
     * variables. If several lists match, the last one wins.
     */
    private ZoneListFragment feed(ActivityController<MainActivity> main) throws Exception {
        ZoneListFragment[] found = new ZoneListFragment[1];
        waitUntil(() -> {
            for (android.support.v4.app.Fragment page : main.get().getSupportFragmentManager().getFragments()) {
                // Null entries and a null child list are skipped, since pages that are not yet
                // attached may report either.
                if (page != null && page.isAdded() && page.getChildFragmentManager().getFragments() != null) {
                    for (android.support.v4.app.Fragment list : page.getChildFragmentManager().getFragments()) {
                        if (list instanceof ZoneListFragment && ((ZoneListFragment) list).getZoneType() == 1) {
                            found[0] = (ZoneListFragment) list;
                        }
                    }
                }
            }
            return found[0] != null && found[0].adapter != null;
        });
        return found[0];
    }
}
