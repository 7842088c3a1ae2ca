package com.zalteto.app.xiaoqi.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.sp.ConfigSp;
import com.zalteto.app.xiaoqi.ui.activity.user.LoginActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.stub.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as on a phone: the launcher opens the splash; on the first run the guide follows
 * and its enter button leads to the login screen; a later start goes from the splash straight to
 * the login screen (logged out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class AppStartTest {

    private Application app;

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
        LocalServerApplication.serverUrl = server.baseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        LocalServerApplication.serverUrl = "http://127.0.0.1:9/";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a fresh install, nobody logged in
        ConfigSp.getInstance().clear();
        UserLoginManager.getInstance().setLogin(false);
    }

    @Test
    public void firstRunShowsGuideThenLoginAndLaterStartsGoToLogin() {
        Activity splash = startLauncher();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash).getVisibility());

        Intent guideIntent = afterSplash(splash);
        assertEquals(GuiActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuiActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals("three guide images and the enter page", 4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View enter = guide.findViewById(R.id.button_enter);
        assertNotNull(enter);
        assertTrue(enter.performClick());
        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertLoginScreen(loginIntent);

        // second start: no guide any more
        Intent next = afterSplash(startLauncher());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertLoginScreen(next);
    }

    private Activity startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    }

    /**
     * Lets the 3 s fade run out (Robolectric's clock already moves on with the animation frames
     * while the splash is set up); the splash then opens the next screen and closes.
     */
    private Intent afterSplash(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    private void assertLoginScreen(Intent intent) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // phone and password fields (ids pinned by LoginActivity's injector)
        assertTrue(login.findViewById(2131558642) instanceof EditText);
        assertTrue(login.findViewById(2131558645) instanceof EditText);
    }
}
