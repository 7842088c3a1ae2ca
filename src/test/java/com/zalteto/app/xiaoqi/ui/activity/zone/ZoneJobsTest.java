/*
 * Drives the zone feed end to end under Robolectric with native graphics. Each test signs in
 * against a local ApiServer stub and acts through the real activities, fragments, dialogs,
 * broadcasts, notifications and upload queue service. It then checks both the screen and what the
 * server returns through ReZoneServiceModel. setUp starts the server, signs a user in and empties
 * ZoneCenterManager. Every activity built through open is recorded, so tearDown can pause, stop
 * and destroy it before the server stops. Waiting is done with ZoneTestSupport's waitUntil polls
 * and settle pauses, and the row helpers force a layout so RecyclerView holders exist before they
 * are read.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZoneMessage;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravelImage;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.service.http.HttpZoneUploadQueueService;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.main.FindFragment;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.utils.platform.share.ShareDialog;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingState;
import com.zalteto.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.await;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.postText;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.settle;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.signIn;
import static com.zalteto.app.xiaoqi.ui.activity.zone.ZoneTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the zone feed, through the app's screens against the API stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneJobsTest {

    /**
     * Stub server for one test, started in setUp and stopped in tearDown. Some tests stop it early
     * or sign further users in on it.
     */
    private ApiServer server;
    private Application app;
    /**
     * Id returned by the first sign-in, used to fetch this user's posts back from the server.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server starts before the sign-in that needs it. The shared ZoneCenterManager
        // singleton is cleared so that queued, failed or message state from an earlier test does
        // not leak in.
        server = ZoneTestSupport.startServer();
        uid = signIn(server, "13800000001", "小骑");
        ZoneCenterManager.getInstance().clearZoneCenter();
    }

    @After
    public void tearDown() {
        // Tears down every activity still registered. A test that destroys one itself removes it
        // from the list first, so it is not destroyed twice.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Controllers built through open, kept in creation order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Robolectric's setup runs create, start, postCreate, resume and visible, so the returned
        // activity is already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void browseShowsNewestPageLoadsMoreAndKeepsRowsForTheNextStart() throws Exception {
        // Twelve posts are two more than the first page shows, so one load-more brings the rest
        // and a second finds nothing.
        for (int i = 1; i <= 12; i++) {
            postText("第" + i + "条");
        }
        ActivityController<MainActivity> main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ZoneListFragment list = feed(main, 1);
        waitUntil(() -> list.adapter.getDataCount() == 10);
        settle(300);
        assertEquals(10, list.adapter.getDataCount());
        // The feed lists the newest post first, so the twelfth text lands at row 0.
        assertEquals("第12条", rowText(list.mRecycler.getRecycler(), 0, R.id.image_content));

        // The first load-more appends the remaining two rows. The second returns nothing and
        // switches the loading state to NoMore.
        list.loadMore();
        waitUntil(() -> list.adapter.getDataCount() == 12);
        list.loadMore();
        waitUntil(() -> list.mRecycler.getAdapter().getLoadingState() == LoadingState.NoMore);
        assertEquals(12, list.adapter.getDataCount());

        // The first MainActivity is destroyed and the server stopped, so rows on the second start
        // can only come from what the app kept locally.
        opened.remove(main);
        main.pause().stop().destroy();
        settle(300);
        server.stop();
        ActivityController<MainActivity> again = open(MainActivity.class, new Intent(app, MainActivity.class));
        ZoneListFragment cached = feed(again, 1);
        waitUntil(() -> cached.adapter.getDataCount() > 0);
        assertEquals("第12条", ((Zone) cached.adapter.getDataList().get(0)).getDescription());
    }

    @Test
    public void postWithPhotoGoesThroughTheQueueToTheServerAndEmptyPostIsRefused() throws Exception {
        ActivityController<ZoneNewDynamicActivity> screen = open(ZoneNewDynamicActivity.class, new Intent(app, ZoneNewDynamicActivity.class));
        ZoneNewDynamicActivity activity = screen.get();
        // Pressing done with no text or photo shows the keep-writing toast, starts no upload task
        // and leaves the screen open.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(app.getString(R.string.publish_zone_continue), ShadowToast.getTextOfLatestToast());
        assertTrue(ZoneTestSupport.startedUploadTask() == null && !activity.isFinishing());

        activity.inputCont.setText("今天骑了五十公里");
        Intent picked = new Intent("ACTION_IMAGE_SELECTOR")
                .putStringArrayListExtra("RESULT_IMAGE_PATH", new ArrayList<>(Collections.singletonList(photo())));
        // another app's broadcast is not taken, the selector's local one is
        app.sendBroadcast(picked);
        settle(100);
        assertEquals(0, activity.imagePicker.getImages().size());
        // The same intent sent through LocalBroadcastManager reaches the picker and adds one
        // photo.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(picked);
        settle(100);
        assertEquals(1, activity.imagePicker.getImages().size());
        // With text and a photo, done finishes the screen and starts an upload task, captured
        // below.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());

        Intent task = ZoneTestSupport.startedUploadTask();
        // Robolectric only records started services, so the captured intent is fed to a built
        // service by hand. An empty ZoneCenterManager zone list shows the queue has drained.
        Robolectric.buildService(HttpZoneUploadQueueService.class, task).create().startCommand(0, 1);
        waitUntil(() -> ZoneCenterManager.getInstance().getZones().isEmpty());
        // The server then holds exactly one post for the user, with the typed text and one photo.
        List<ZoneDynamic> mine = await(ReZoneServiceModel.getInstance().getUserDynamics(uid, 0));
        assertEquals(1, mine.size());
        assertEquals("今天骑了五十公里", mine.get(0).getDescription());
        assertEquals(1, mine.get(0).getImages().size());
    }

    @Test
    public void detailsPraiseAndCommentReachTheServerAndTheScreen() throws Exception {
        // postText returns the new post's id, which is used below to query praises and comments
        // for it.
        long zoneId = postText("山顶的风");
        ZoneDynamic dynamic = await(ReZoneServiceModel.getInstance().getUserDynamics(uid, 0)).get(0);
        ZoneDetailsDynamicActivity details = open(ZoneDetailsDynamicActivity.class, new Intent(app, ZoneDetailsDynamicActivity.class).putExtra("EXTRA_DYNAMIC", dynamic)).get();
        settle(300);
        assertEquals("山顶的风", ((TextView) details.findViewById(R.id.text)).getText().toString());

        // Tapping praise sends it to the server. The poll waits until the server lists one praise,
        // and the icon must then show the on drawable.
        details.findViewById(R.id.img_interact_icon_praise).performClick();
        waitUntil(() -> await(ReZoneServiceModel.getInstance().getZonePraises(2, zoneId)).getPraises().size() == 1);
        assertEquals(R.drawable.ic_praise_on,
                shadowOf(((android.widget.ImageView) details.findViewById(R.id.img_interact_icon_praise)).getDrawable()).getCreatedFromResId());

        // The comment button opens a dialog. The 600 ms pause lets it appear before ShadowDialog
        // hands back the latest one.
        details.findViewById(R.id.btn_interact_icon_comment).performClick();
        settle(600);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_comment_input_editText)).setText("风很大");
        sheet.findViewById(R.id.btn_comment_input_send).performClick();
        // The dialog closes once the send completes. The comment is then first on the server and
        // shown in the list as nickname, full-width colon, text.
        waitUntil(() -> !sheet.isShowing());
        List<Comment> comments = await(ReZoneServiceModel.getInstance().getComments(zoneId, 1, 1000));
        assertEquals("风很大", comments.get(0).getContent());
        settle(300);
        TextView row = (TextView) ((android.view.ViewGroup) details.findViewById(R.id.listViewComment)).getChildAt(0);
        assertEquals("小骑：风很大", row.getText().toString());
    }

    @Test
    public void deleteOwnPostRemovesTheRowAndAFailedDeleteKeepsIt() throws Exception {
        // Two posts, so the newer one sits at row 0 and the older at row 1.
        postText("要删的");
        long keptId = postText("删不掉的");
        ActivityController<MainActivity> main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ZoneListFragment list = feed(main, 1);
        waitUntil(() -> list.adapter.getDataCount() == 2);
        settle(300);

        // the server already lost the newest post: its delete fails and the row stays
        await(ReZoneServiceModel.getInstance().requestZoneAction(keptId, 2));
        // The delete of row 0 fails on the server, and 500 ms later both rows are still listed.
        deleteRow(list, 0);
        settle(500);
        assertEquals(2, list.adapter.getDataCount());

        // Row 1 deletes normally, leaving only the row whose delete failed, and the server lists
        // no posts for the user.
        deleteRow(list, 1);
        waitUntil(() -> list.adapter.getDataCount() == 1);
        assertEquals("删不掉的", ((Zone) list.adapter.getDataList().get(0)).getDescription());
        assertTrue(await(ReZoneServiceModel.getInstance().getUserDynamics(uid, 0)).isEmpty());
    }

    @Test
    public void anotherUsersCentreShowsHisHeaderHisPostsAndHisDataMenu() throws Exception {
        // A second user signs in and posts. His Person, taken from that post's author, opens the
        // centre, while a third account with the first user's nickname is the one signed in.
        long other = signIn(server, "13800000002", "阿峰");
        postText("阿峰的心情");
        Person person = await(ReZoneServiceModel.getInstance().getUserDynamics(other, 0)).get(0).getAuthor();
        signIn(server, "13800000003", "小骑");

        ZoneUserCenterActivity centre = open(ZoneUserCenterActivity.class, new Intent(app, ZoneUserCenterActivity.class).putExtra("EXTRA_PERSON", person)).get();
        waitUntil(() -> "阿峰".equals(((TextView) centre.findViewById(R.id.txt_user_name)).getText().toString()));
        // The dynamics tab is found among the activity's fragments, with the last match winning.
        // The effectively final copy below is needed by the lambda.
        ZoneUserCenterFragmentDynamic dynamics = null;
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ZoneUserCenterFragmentDynamic) dynamics = (ZoneUserCenterFragmentDynamic) fragment;
        }
        assertNotNull(dynamics);
        ZoneUserCenterFragmentDynamic tab = dynamics;
        waitUntil(() -> tab.adapter.getDataCount() == 1);
        assertEquals("阿峰的心情", ((Zone) tab.adapter.getDataList().get(0)).getDescription());

        // The data menu item starts an activity carrying the viewed user's id, not the viewer's.
        shadowOf(centre).clickMenuItem(R.id.action_cell);
        Intent data = shadowOf(centre).getNextStartedActivity();
        assertEquals(other, data.getLongExtra("EXTRA_USER_ID", 0));
    }

    @Test
    public void pushedLikeInTheBackgroundIsNotifiedListedAndCleared() throws Exception {
        // A fake process list reports the app at background importance before the push is
        // delivered.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // deliverFromHost feeds in a like payload, which becomes exactly one zone message with the
        // sender's nickname in its text.
        XGPushManager.deliverFromHost(app,
                "{\"msg\":\"like\",\"data\":{\"zoneId\":7,\"type\":2,\"time\":1500000000,\"id\":41,\"nickname\":\"阿峰\"}}");
        settle(200);
        List<ZoneMessage> messages = ZoneCenterManager.getInstance().getZoneMessages();
        assertEquals(1, messages.size());
        assertEquals("阿峰 赞了你的动态", messages.get(0).getContent());

        // A notification is posted under id 101, and its content intent opens the message screen
        // showing the same row.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertNotNull(notification);
        Intent opening = shadowOf(notification.contentIntent).getSavedIntent();
        ZoneMessageActivity screen = open(ZoneMessageActivity.class, opening).get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.listView);
        settle(100);
        assertEquals("阿峰 赞了你的动态", rowText(rows, 0, R.id.txtCont));

        // The clear menu item empties both the adapter and ZoneCenterManager's message list.
        shadowOf(screen).clickMenuItem(R.id.action_clear);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(ZoneCenterManager.getInstance().getZoneMessages().isEmpty());
    }

    @Test
    public void failedUploadIsRecordedShownAndRetriedFromItsRow() throws Exception {
        // A post built by hand in the Uploading state, with a file image and a local id taken from
        // the clock.
        ZoneDynamic dynamic = new ZoneDynamic();
        dynamic.setDescription("断网时发的");
        dynamic.setAuthor(UserSp.getInstance().toPerson());
        dynamic.setImages(new ArrayList<>());
        dynamic.getImages().add(image(photo()));
        dynamic.setLocalId(System.currentTimeMillis());
        dynamic.setZoneState(Zone.ZoneState.Uploading);
        // Both server URLs point at port 1 on the loopback address, where the upload fails. commit
        // writes synchronously, so the service reads the new URLs.
        app.getSharedPreferences(Http_Constants.PREFERENCES_SERVER, Context.MODE_PRIVATE).edit()
                .putString(Http_Constants.KEY_BASE_URL, "http://127.0.0.1:1/").putString(Http_Constants.KEY_UPLOAD_URL, "http://127.0.0.1:1").commit();
        Robolectric.buildService(HttpZoneUploadQueueService.class,
                new Intent(app, HttpZoneUploadQueueService.class).putExtra("EXTRA_TASK", Zone.from(dynamic))).create().startCommand(0, 1);
        // The failed upload is kept in ZoneCenterManager's failed list, and at least one
        // notification is posted.
        waitUntil(() -> ZoneCenterManager.getInstance().getFailedZones().size() == 1);
        assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // startServerSetting is called with the stub server before the retry, which the final
        // assertion expects to reach the server.
        ZoneTestSupport.startServerSetting(server);
        ZoneMessageActivity screen = open(ZoneMessageActivity.class, new Intent(app, ZoneMessageActivity.class)).get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.listView);
        settle(100);
        // The retry button on the failed row starts a fresh upload task, which is run by hand like
        // the first.
        rows.getChildAt(0).findViewById(R.id.btnTryAgain).performClick();
        Intent retry = ZoneTestSupport.startedUploadTask();
        Robolectric.buildService(HttpZoneUploadQueueService.class, retry).create().startCommand(0, 1);
        waitUntil(() -> ZoneCenterManager.getInstance().getZones().isEmpty());
        assertEquals("断网时发的", await(ReZoneServiceModel.getInstance().getUserDynamics(uid, 0)).get(0).getDescription());
    }

    @Test
    public void rideIsPostedWithTheScreenshotOfItsRoute() throws Exception {
        Travel travel = new Travel();
        // Start and end are 2,700,000 ms apart, which is 45 minutes and matches the duration
        // string. The five points step 0.01 degrees in both latitude and longitude.
        travel.setStartTime(1500000000000L);
        travel.setEndTime(1500002700000L);
        travel.setDistance(12.5f);
        travel.setDuration("00:45:00");
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Point point = new Point();
            point.setLatitude(30.25 + i * 0.01);
            point.setLongitude(120.15 + i * 0.01);
            points.add(point);
        }
        travel.setPoints(points);
        // The ride is saved to the local database first. The screen then gets the Travel object
        // itself under the id extra.
        SQLiteActionFactory.getTravelAction().save(travel);
        ActivityController<ZoneNewTravelActivity> controller = open(ZoneNewTravelActivity.class, new Intent(app, ZoneNewTravelActivity.class).putExtra("EXTRA_TRAVEL_ID", travel));
        ZoneNewTravelActivity screen = controller.get();
        settle(500);
        // Saving a ride with text and no photo posts it straight to the server, with a positive
        // travel id and a route map stored at the stub's loopback address.
        screen.mEditor.setText("环湖一圈");
        shadowOf(screen).clickMenuItem(R.id.id_action_save);
        waitUntil(() -> !await(ReZoneServiceModel.getInstance().getUserTravels(uid, 0)).isEmpty());
        ZoneTravel posted = await(ReZoneServiceModel.getInstance().getUserTravels(uid, 0)).get(0);
        assertEquals("环湖一圈", posted.getDescription());
        assertTrue(posted.getTravelId() > 0);
        assertTrue(posted.getTravelMap().getUri().startsWith("http://127.0.0.1"));

        // an uploaded ride with a photo goes to the upload queue once the screenshot is saved
        travel.setTravelId(posted.getTravelId());
        ZoneNewTravelActivity again = open(ZoneNewTravelActivity.class, new Intent(app, ZoneNewTravelActivity.class).putExtra("EXTRA_TRAVEL_ID", travel)).get();
        settle(500);
        // The photo is added through the selector's local broadcast, as in the post test.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_IMAGE_SELECTOR")
                .putStringArrayListExtra("RESULT_IMAGE_PATH", new ArrayList<>(Collections.singletonList(photo()))));
        settle(100);
        shadowOf(again).clickMenuItem(R.id.id_action_save);
        // The screen finishes on save and shows the upload toast.
        waitUntil(again::isFinishing);
        assertEquals(app.getString(R.string.upload_zone_continue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rideDetailsShowThePostBrowseItsPhotosAndShare() throws Exception {
        // The ride is published directly through the model, with a map and two photos served from
        // the stub's files path. It is then read back, so the screen gets the server's copy.
        ZoneTravel ride = new ZoneTravel();
        ride.setDescription("西湖夜骑");
        ride.setTravelMap(httpImage(server.baseUrl() + "files/map.jpg"));
        List<ZoneTravelImage> photos = new ArrayList<>();
        photos.add(new ZoneTravelImage(httpImage(server.baseUrl() + "files/1.jpg")));
        photos.add(new ZoneTravelImage(httpImage(server.baseUrl() + "files/2.jpg")));
        ride.setImages(photos);
        await(ReZoneServiceModel.getInstance().publishZone(Zone.fromZoneTravel(ride)));
        ZoneTravel posted = await(ReZoneServiceModel.getInstance().getUserTravels(uid, 0)).get(0);

        ZoneDetailsTravelActivity details = open(ZoneDetailsTravelActivity.class,
                new Intent(app, ZoneDetailsTravelActivity.class).putExtra("EXTRA_ZONE_TRAVEL", posted)).get();
        settle(500);
        assertEquals("西湖夜骑", ((TextView) details.findViewById(R.id.image_content)).getText().toString());
        android.view.ViewGroup grid = (android.view.ViewGroup) details.findViewById(R.id.image_grid);
        // Photos load asynchronously, so the grid is polled until both are in it.
        waitUntil(() -> grid.getChildCount() == 2);

        // Tapping the second photo opens the viewer on it. Its page label lives in the window's
        // decor view and reads 2 / 2.
        grid.getChildAt(1).performClick();
        settle(300);
        TextView page = (TextView) details.getWindow().getDecorView().findViewById(R.id.imgViewer_page_txt);
        assertEquals("2 / 2", page.getText().toString());

        // The share menu item shows a ShareDialog, which must be the latest dialog and showing.
        shadowOf(details).clickMenuItem(R.id.action_share);
        settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // without a ride the screen still opens and resumes
        open(ZoneDetailsTravelActivity.class, new Intent(app, ZoneDetailsTravelActivity.class));
        settle(100);
    }

    @Test
    public void replyToAnotherUsersCommentNamesHim() throws Exception {
        // The first user posts and a second account comments on it. A third account with the first
        // user's nickname then opens the post and replies to that comment.
        long zoneId = postText("谁一起骑");
        signIn(server, "13800000004", "阿峰");
        await(ReZoneServiceModel.getInstance().addComment(zoneId, 0, "我来"));
        ZoneDynamic dynamic = await(ReZoneServiceModel.getInstance().getUserDynamics(uid, 0)).get(0);
        signIn(server, "13800000005", "小骑");

        ZoneDetailsDynamicActivity details = open(ZoneDetailsDynamicActivity.class,
                new Intent(app, ZoneDetailsDynamicActivity.class).putExtra("EXTRA_DYNAMIC", dynamic)).get();
        android.view.ViewGroup rows = (android.view.ViewGroup) details.findViewById(R.id.listViewComment);
        waitUntil(() -> rows.getChildCount() == 1);
        // Tapping a comment row opens the input dialog with a hint naming that comment's author.
        rows.getChildAt(0).performClick();
        settle(600);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText input = (EditText) sheet.findViewById(R.id.et_comment_input_editText);
        assertEquals("回复 阿峰：", input.getHint().toString());
        input.setText("算我一个");
        sheet.findViewById(R.id.btn_comment_input_send).performClick();
        // The reply appears as a second row naming both the replier and the replied-to author. On
        // the server it is the second comment, with the first commenter as its reply target.
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("小骑 回复 阿峰：算我一个", ((TextView) rows.getChildAt(1)).getText().toString());
        Comment reply = await(ReZoneServiceModel.getInstance().getComments(zoneId, 1, 1000)).get(1);
        assertEquals("阿峰", reply.getReAuthor().getNickName());
    }

    // ---------------------------------------------------------------------------------------------

    private ZoneListFragment feed(ActivityController<MainActivity> main, int type) throws Exception {
        // A one-slot array lets the polling lambda hand back the fragment it finds.
        ZoneListFragment[] found = new ZoneListFragment[1];
        waitUntil(() -> {
            for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
                // Walks MainActivity's fragments looking for FindFragment, then its child
                // fragments for a ZoneListFragment of the requested zone type. A null child list
                // is skipped, and the last match wins.
                if (page instanceof FindFragment && page.getChildFragmentManager().getFragments() != null) {
                    for (Fragment list : page.getChildFragmentManager().getFragments()) {
                        if (list instanceof ZoneListFragment && ((ZoneListFragment) list).getZoneType() == type) {
                            found[0] = (ZoneListFragment) list;
                        }
                    }
                }
            }
            // The poll also waits for the adapter, which the tests read straight away.
            return found[0] != null && found[0].adapter != null;
        });
        return found[0];
    }

    private static String rowText(RecyclerView recycler, int position, int id) {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind the holders that
        // fit. A position outside that area has no holder, and the following line then throws
        // NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private void deleteRow(ZoneListFragment list, int position) throws Exception {
        RecyclerView recycler = list.mRecycler.getRecycler();
        // Called only for its layout pass, so the row's holder exists before its delete button is
        // clicked.
        rowText(recycler, position, R.id.image_content);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_delete).performClick();
        settle(100);
        // The delete asks for confirmation in a material dialog, and its positive button confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
    }

    /** A photo the user took, in the phone's storage. */
    private String photo() throws Exception {
        // Written under the app's external files dir in DCIM/Camera, with a nanoTime name so each
        // call creates a new file. The content is a solid 64 by 48 JPEG at quality 90.
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, "ride" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static com.zalteto.app.xiaoqi.bean.image.Image httpImage(String url) {
        // A server-side image whose one URL serves as both full image and thumbnail, with a stated
        // size of 640 by 480.
        com.zalteto.app.xiaoqi.bean.image.Image image = new com.zalteto.app.xiaoqi.bean.image.Image();
        image.setSource(com.zalteto.app.xiaoqi.bean.image.Image.Source.Http);
        image.setUri(url);
        image.setThumbUri(url);
        image.setWidth(640);
        image.setHeight(480);
        return image;
    }

    private static com.zalteto.app.xiaoqi.bean.image.Image image(String path) {
        // A local file image whose size matches the 64 by 48 bitmap that photo writes.
        com.zalteto.app.xiaoqi.bean.image.Image image = new com.zalteto.app.xiaoqi.bean.image.Image();
        image.setSource(com.zalteto.app.xiaoqi.bean.image.Image.Source.File);
        image.setUri(path);
        image.setWidth(64);
        image.setHeight(48);
        return image;
    }
}
