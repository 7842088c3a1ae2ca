package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.service.http.HttpZoneUploadQueueService;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.stub.server.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/** The zone tests' host side: the API stub server, a signed-in user and waiting for the app. */
final class ZoneTestSupport {

    private ZoneTestSupport() {
    }

    /** Starts the stub server and points the app's "Server" setting at it. */
    static ApiServer startServer() throws Exception {
        freshProcess();
        org.robolectric.shadows.ShadowLog.stream = System.getProperty("zone.log") == null ? null : System.out;
        Application app = RuntimeEnvironment.getApplication();
        // granted at install, as for any app targeting SDK 22
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        return startServerSetting(ApiServer.start(0));
    }

    /** Points the app's "Server" setting at the server. */
    static ApiServer startServerSetting(ApiServer server) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Http_Constants.PREFERENCES_SERVER, Context.MODE_PRIVATE).edit()
                .putString(Http_Constants.KEY_BASE_URL, server.baseUrl())
                .putString(Http_Constants.KEY_UPLOAD_URL, server.uploadUrl()).commit();
        return server;
    }

    /** Registers a user on the server through the app's own calls, which also sign the user in. */
    static long signIn(ApiServer server, String phone, String nickname) throws Exception {
        signOut();
        await(ReUserServiceModel.getInstance().sendCode(phone, 1));
        String code = server.accounts.codeFor(phone, 1);
        await(ReUserServiceModel.getInstance().register(phone, "secret1", code));
        long uid = UserSp.getInstance().getUserId();
        server.accounts.userById(uid).profile.put("nickname", nickname);
        UserSp.getInstance().setNickname(nickname);
        return uid;
    }

    /** A fresh process: ButterKnife's click debouncing is on, not left off by a test before. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The intent of the upload queue service the app started since the last call, or null. */
    static Intent startedUploadTask() {
        Intent task = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (HttpZoneUploadQueueService.class.getName().equals(started.getComponent().getClassName())) {
                task = started;
            }
        }
        return task;
    }

    static void signOut() {
        UserSp.getInstance().clear();
        UserLoginManager.getInstance().setLogin(false);
    }

    /** Publishes a text post as the signed-in user through the app's publish call. */
    static long postText(String text) throws Exception {
        ZoneDynamic dynamic = new ZoneDynamic();
        dynamic.setDescription(text);
        return await(ReZoneServiceModel.getInstance().publishZone(dynamic.asZoneDynamic()));
    }

    /** Subscribes and runs the main looper until the first value (or error) arrives. */
    static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.first().subscribe(value -> result.set(new Object[]{value}), result::set);
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError("call failed", (Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) ((Object[]) result.get())[0];
        return value;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds, 10 s at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets queued main-looper work and background calls run for a while. */
    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
