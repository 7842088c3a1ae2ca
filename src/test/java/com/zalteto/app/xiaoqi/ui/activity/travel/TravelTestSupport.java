package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.SQLiteDao;
import com.zalteto.app.xiaoqi.sqlite.action.GlassImageAction;
import com.zalteto.app.xiaoqi.sqlite.action.TravelAction;
import com.zalteto.stub.server.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the ride tests share: a database bound to this test's application, the API stub server
 * as the app's server, a rider signed up through the app's own user service, and waiting for the
 * app's background work while the main looper runs.
 */
public final class TravelTestSupport {

    private TravelTestSupport() {
    }

    /**
     * The app as just installed: its permissions granted (as at install for an app targeting SDK
     * 22), and the database singletons, which outlive one test in Robolectric's shared sandbox,
     * bound to this test's application (and so to its empty data folder).
     */
    public static void freshInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (Class<?> type : new Class<?>[]{SQLiteDao.class, TravelAction.class, GlassImageAction.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SQLiteDao.getInstance(RuntimeEnvironment.getApplication());
    }

    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("Server", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.baseUrl()).commit();
        return server;
    }

    /** Signs a rider up through ReUserServiceModel (which logs in) and returns the uid. */
    public static long signUp(ApiServer server, String phone) throws Exception {
        ReUserServiceModel users = ReUserServiceModel.getInstance();
        await(users.sendCode(phone, 1));
        String code = server.accounts.codeFor(phone, 1);
        await(users.register(phone, "secret1", code));
        return UserSp.getInstance().getUserId();
    }

    /** Subscribes and runs the main looper until the observable ends; returns its last item. */
    public static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<T> item = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        observable.subscribe(item::set, e -> {
            error.set(e);
            done.set(true);
        }, () -> done.set(true));
        waitFor(done::get);
        if (error.get() != null) {
            throw new AssertionError("request failed", error.get());
        }
        return item.get();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
