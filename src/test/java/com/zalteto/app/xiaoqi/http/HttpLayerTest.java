/*
 * Exercises the app's HTTP models against an in-process ApiServer started once for the whole
 * class. The tests cover registering and logging in, an MD5 sign on signed requests that changes
 * with the session, and paging of the zone feed by start id. Before each test the app's Server
 * preferences are pointed at the server and the manifest's permissions are granted. Models return
 * rx Observables, which await and awaitError drive by idling the main looper until they finish.
 * Because the server's state lasts across the class, newPhone and register give every test an
 * account of its own.
 */
package com.zalteto.app.xiaoqi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.encode.MD5;

import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.stub.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.Observable;

/**
 * The app's HTTP layer (models, converter, signs, paging) against the stub server, in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /** One server for the class. */
    private static ApiServer server;

    /**
     * Counter behind newPhone. It is static, so numbers stay distinct across the tests that share
     * one server.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() {
        // Started once for the class. baseUrl and uploadUrl tell the app where the server listens.
        server = ApiServer.start(0);
        // for requests the app makes before the test writes its setting
        System.setProperty("xiaoqi.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // targetSdkVersion 22: the manifest's permissions are granted at install
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // commit writes the preferences before returning, so the URLs are in place for the test's
        // first request.
        app.getSharedPreferences("Server", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl())
                .putString("upload_url", server.uploadUrl()).commit();
    }

    @Test
    public void registerThenLoginChecksThePassword() throws Throwable {
        String phone = newPhone();
        Person registered = register(phone, "secret1");

        // A wrong password fails with the app's message for status 403.
        Throwable wrong = awaitError(ReUserServiceModel.getInstance().login(phone, "secret2"));
        assertEquals(Http_Constants.getErrorMessage(403), wrong.getMessage());

        Person person = await(ReUserServiceModel.getInstance().login(phone, "secret1"));
        assertEquals(registered.getUid(), person.getUid());
        // the session the server handed out is the one signed requests carry from now on
        assertEquals(server.accounts.userById(person.getUid()).token(), UserSp.getInstance().getToken());
    }

    @Test
    public void signedRequestCarriesTheSignOfItsSession() throws Throwable {
        register(newPhone(), "secret1");
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        // The sign is the MD5 of client type, device id, model, host IP, API version, timestamp,
        // token, token key and secret, joined with "|". A change in their order or separator
        // breaks the match.
        String expected = MD5.encode(Http_Constants.getClientType() + "|" + DeviceHelper.getDeviceId() + "|"
                + Build.MODEL + "|" + DeviceHelper.getHostIp() + "|" + Http_Constants.getApiVersion() + "|"
                + params.timestamp + "|" + UserSp.getInstance().getToken() + "|"
                + UserSp.getInstance().getTokenKey() + "|" + Http_Constants.getSignSecret());
        assertEquals(expected, params.sign);

        Person change = new Person();
        change.setNickName("骑行者");
        await(ReUserServiceModel.getInstance().updateProfile(change));
        assertEquals("骑行者", server.accounts.userById(UserSp.getInstance().getUserId()).profile.path("nickname").asText());

        // A changed token key no longer matches the server's session, so the same update is
        // refused with the 401 message.
        UserSp.getInstance().setTokenKey("stale");
        Throwable refused = awaitError(ReUserServiceModel.getInstance().updateProfile(change));
        assertEquals(Http_Constants.getErrorMessage(401), refused.getMessage());
    }

    @Test
    public void feedPagesFollowStartId() throws Throwable {
        register(newPhone(), "secret1");
        // Twelve posts make a feed longer than the ten-item first page.
        for (int i = 1; i <= 12; i++) {
            Zone zone = new Zone();
            zone.setType(Zone.TYPE_DYNAMIC);
            zone.setDescription("ride " + i);
            zone.setDetail(new Zone.Detail());
            await(ReZoneServiceModel.getInstance().publishZone(zone));
        }
        // Start id 0 asks for the first page, newest first: ride 12 down to ride 3.
        List<Zone> first = await(ReZoneServiceModel.getInstance().getZones(1, 0));
        assertEquals(10, first.size());
        assertEquals("ride 12", first.get(0).getDescription());
        // Passing the last item's id returns what comes after it: ride 2, then ride 1.
        List<Zone> second = await(ReZoneServiceModel.getInstance().getZones(1, first.get(9).getItemId()));
        assertEquals("ride 2", second.get(0).getDescription());
        assertEquals("ride 1", second.get(second.size() - 1).getDescription());
    }

    private Person register(String phone, String password) throws Throwable {
        await(ReUserServiceModel.getInstance().sendCode(phone, 1));
        // The code is read back from the server's account store for that phone.
        String code = server.accounts.codeFor(phone, 1);
        assertNotNull("the server sent a code", code);
        return await(ReUserServiceModel.getInstance().register(phone, password, code));
    }

    private static String newPhone() {
        // Pre-increment: the first call gives the base plus 1, the next the base plus 2.
        return String.valueOf(13700000000L + ++phones);
    }

    /** Runs the main looper until observable ends; its last value, or its error thrown. */
    private static <T> T await(Observable<T> observable) throws Throwable {
        // outcome[0] is the last value and outcome[1] the error.
        Object[] outcome = run(observable);
        if (outcome[1] != null) {
            throw (Throwable) outcome[1];
        }
        @SuppressWarnings("unchecked") T value = (T) outcome[0];
        return value;
    }

    private static Throwable awaitError(Observable<?> observable) throws Throwable {
        Object[] outcome = run(observable);
        if (outcome[1] == null) {
            fail("expected an error, got " + outcome[0]);
        }
        return (Throwable) outcome[1];
    }

    private static Object[] run(Observable<?> observable) throws InterruptedException {
        // Slots hold the last value, the error and a done flag. The flag is set on both error and
        // completion, so a null flag means the observable has not finished.
        Object[] outcome = new Object[3];
        observable.subscribe(value -> outcome[0] = value, error -> {
            outcome[1] = error;
            outcome[2] = true;
        }, () -> outcome[2] = true);
        long end = System.currentTimeMillis() + 15000;
        while (outcome[2] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks the models post to the main thread. The 5 ms
            // sleep lets the server's threads answer between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // After 15 s without an end, the test fails rather than waiting forever.
        if (outcome[2] == null) {
            throw new AssertionError("no answer from the server in 15 s");
        }
        return outcome;
    }
}
