/*
 * Drives the account, settings, profile, update, share and image-picker flows through the app's
 * real activities under Robolectric. All tests share one stub server, started lazily, because the
 * model singletons outlive a test. setUp grants the requested permissions, points the app's Server
 * preferences at that server, clears the stored user and the login flag, sets the server's
 * version_code back to 1 and forgets earlier toasts. Each test takes a new phone number from
 * newPhone, so no two tests collide on an account in the shared server. Helpers type into fields,
 * click after letting a frame pass and run the main looper. waitFor polls for up to 15 s while the
 * app's background work finishes, and dialogButton finds a dialog's view by its text.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.Version;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.service.http.VersionUpdateService;
import com.zalteto.app.xiaoqi.sp.ConfigSp;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.SplashActivity;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.widget.CodeButton;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.stub.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * The account jobs through the app's own screens, against the stub server in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /** One server for the run: the model singletons outlive a test. */
    private static ApiServer server;
    /**
     * A counter that lives for the whole run, so newPhone gives 13600000001, 13600000002 and so
     * on, never the same number twice.
     */
    private static int phones;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // granted at install, as for any app targeting SDK 22
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Started only once, on a free port (0); later tests reuse it.
        if (server == null) {
            server = ApiServer.start(0);
        }
        // commit writes at once, so the app reads both URLs before its first request.
        app.getSharedPreferences("Server", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl())
                .putString("upload_url", server.uploadUrl()).commit();
        // Clearing the stored user and the login flag makes each test start logged out, whatever
        // the previous test did.
        UserSp.getInstance().clear();
        UserLoginManager.getInstance().setLogin(false);
        // version_code 1 means no newer version is offered, as settingsCheckTheVersion shows; the
        // update tests raise it themselves.
        server.version().put("version_code", 1);
        // Forgets toasts from earlier tests so getTextOfLatestToast only sees this test's
        // messages.
        ShadowToast.reset();
    }

    // ---- password login

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Throwable {
        String phone = newPhone();
        // The account exists on the server, but the app is logged out, so the login screen starts
        // empty.
        long uid = registerAndLogOut(phone, "password1");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_mobile, phone);
        type(login, R.id.input_pwd, "password1");
        click(login, R.id.module_tool_bar_submit);
        // Login runs in the background; awaitStarted runs the looper until the next screen is
        // started.
        Intent next = awaitStarted(login);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, (long) UserSp.getInstance().getUserId());
        // The stored token must be the one the server holds for this user.
        assertEquals(server.accounts.userById(uid).token(), UserSp.getInstance().getToken());
        assertEquals(UserSp.getInstance().getToken(), UserSp.getInstance().getSession());
        assertTrue(UserLoginManager.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusalsShowTheScreensMessages() throws Throwable {
        String phone = newPhone();
        registerAndLogOut(phone, "password1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(login, R.id.module_tool_bar_submit);
        // An empty form is refused on the screen with a toast before any request is sent.
        assertEquals(login.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());

        // A seven-digit number is refused as a mobile number and shown as an error on the field.
        type(login, R.id.input_mobile, "1234567");
        click(login, R.id.module_tool_bar_submit);
        assertEquals(login.getString(R.string.error_invalid_mobile), login.inputMobile.getError().toString());

        type(login, R.id.input_mobile, phone);
        // The five-character password is refused as too short by the screen itself.
        type(login, R.id.input_pwd, "short");
        click(login, R.id.module_tool_bar_submit);
        assertEquals(login.getString(R.string.error_invalid_password), login.inputPwd.getError().toString());

        type(login, R.id.input_pwd, "password2");
        click(login, R.id.module_tool_bar_submit);
        // A wrong password reaches the server, which answers 403; the toast carries the app's
        // message for that code.
        waitFor(() -> Http_Constants.getErrorMessage(403).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and leaves the app logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserLoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void nextStartGoesFromSplashToMainAndRefusedTokenLogsOut() throws Throwable {
        String phone = newPhone();
        // Registering leaves the app logged in with the user and token stored in UserSp.
        register(phone, "password1");
        forgetLoginState(); // a new process: only what UserSp stored is left
        ConfigSp.getInstance().setFirstRun(false);

        UserLoginManager.getInstance().autoCheckLogin();
        // A condition that already holds runs the main looper once, so the results the login check
        // posted are delivered.
        waitFor(() -> true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock 4 seconds on, so the splash's delayed step fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the server ends the session; the next network-up check finds the token refused
        server.accounts.userById(UserSp.getInstance().getUserId()).profile.put("token", "replaced");
        // The connectivity broadcast makes the app check its login again, and the server now
        // refuses the old token.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !UserLoginManager.getInstance().isLoggedIn());
        // A null token and an empty one both count as cleared.
        assertEquals("", UserSp.getInstance().getToken() == null ? "" : UserSp.getInstance().getToken());
    }

    // ---- third-party login

    @Test
    public void qqLoginAuthorizesThenLogsInWithOauth() throws Throwable {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Under test the QQ platform authorizes at once and hands back an account, which the app
        // then uses for its oauth login.
        click(login, R.id.module_user_one_key_login_qq);
        Intent next = awaitStarted(login);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The openid the platform stored in its own ShareSDK preferences.
        String openid = app.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE).getString("QZone.userId", null);
        assertNotNull("the platform handed back an account", openid);
        assertEquals(server.accounts.userById(UserSp.getInstance().getUserId()).token(), UserSp.getInstance().getToken());
        // The nickname the app stores is the platform's user name.
        assertEquals(app.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE).getString("QZone.userName", null),
                UserSp.getInstance().getNickname());
    }

    // ---- register

    @Test
    public void registerWithTheSentCodeOpensTheProfileEditor() throws Throwable {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.user_input_username, phone);
        type(register, R.id.user_input_pswd, "password1");
        type(register, R.id.user_input_pswd_confirm, "password1");
        // a code with a leading zero is sent as typed
        System.setProperty("stub.sms.code", "012345");
        click(register, R.id.user_txt_code);
        CodeButton codeButton = (CodeButton) register.findViewById(R.id.user_txt_code);
        // The code button disables once the code request went through; only then is the property
        // cleared, so it does not reach later code requests.
        waitFor(() -> !codeButton.isEnabled());
        System.clearProperty("stub.sms.code");
        String code = server.accounts.codeFor(phone, 1);
        assertEquals("012345", code);

        type(register, R.id.user_input_code, code);
        // A confirmation that differs from the password is refused on the screen with a toast
        // before registering.
        type(register, R.id.user_input_pswd_confirm, "password2");
        click(register, R.id.user_confirm);
        assertEquals(register.getString(R.string.pwd_not_equal), ShadowToast.getTextOfLatestToast());
        type(register, R.id.user_input_pswd_confirm, "password1");
        click(register, R.id.user_confirm);
        Intent next = awaitStarted(register);

        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The profile editor opens in editing mode.
        assertTrue(next.getBooleanExtra("EXTRA_EDITING", false));
        // A new account starts with the app's default nickname.
        assertEquals(register.getString(R.string.default_nick), UserSp.getInstance().getNickname());
        assertEquals(UserSp.getInstance().getToken(), UserSp.getInstance().getSession());
        assertTrue(UserLoginManager.getInstance().isLoggedIn());
        assertTrue(register.isFinishing());
    }

    // ---- forget password

    @Test
    public void forgetPasswordSetsANewOne() throws Throwable {
        String phone = newPhone();
        registerAndLogOut(phone, "password1");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.input_mobile, phone);
        type(forget, R.id.input_pwd, "password2");
        type(forget, R.id.input_pwd_confirm, "password2");
        click(forget, R.id.txt_code);
        // The server keeps codes per phone and type: type 1 at registration, type 2 for a password
        // reset. Both the code and the disabled button are waited for.
        waitFor(() -> server.accounts.codeFor(phone, 2) != null && !forget.findViewById(R.id.txt_code).isEnabled());

        type(forget, R.id.input_code, server.accounts.codeFor(phone, 2));
        type(forget, R.id.input_pwd_confirm, "password3");
        click(forget, R.id.txt_confirm);
        // The mismatch is refused on the screen, and the screen stays open.
        assertEquals(forget.getString(R.string.forget_pwd_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        type(forget, R.id.input_pwd_confirm, "password2");
        click(forget, R.id.txt_confirm);
        waitFor(forget::isFinishing);
        // The screen finishes only after the reset succeeded, with a success toast.
        assertEquals(forget.getString(R.string.forget_reset_success), ShadowToast.getTextOfLatestToast());

        // error returns null when the login completes: the old password is now refused, the new
        // one accepted.
        assertNotNull(error(ReUserServiceModel.getInstance().login(phone, "password1")));
        assertNull(error(ReUserServiceModel.getInstance().login(phone, "password2")));
    }

    // ---- main screen

    @Test
    public void mainScreenChecksTheVersionAndDownloadsTheUpdate() throws Throwable {
        register(newPhone(), "password1");
        // A version_code above 1 makes the server offer an update, with a download URL on the same
        // server.
        server.version().put("version_code", 99);
        server.version().put("version", "9.9");
        server.version().put("download", server.baseUrl() + "files/app.apk");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String update = main.getString(R.string.text_comfirm_update_version);
        // The version check is asynchronous, so the dialog is polled for by its confirm button
        // text.
        waitFor(() -> dialogButton(update) != null);
        dialogButton(update).performClick();

        Intent started;
        // The main screen may start other services first; they are skipped until the update
        // service is found, failing if none is.
        do {
            started = shadowOf(main).getNextStartedService();
            assertNotNull("the update service was started", started);
        } while (!VersionUpdateService.class.getName().equals(started.getComponent().getClassName()));
        // The service is built from the captured intent and given flags 0 and start id 1, which
        // starts the download.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, started).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The id of the queued download is read by reflection to match it with the download
        // manager's request.
        Field downloadId = VersionUpdateService.class.getDeclaredField("downloadId");
        downloadId.setAccessible(true);
        long id = downloadId.getLong(service);
        assertEquals(server.baseUrl() + "files/app.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // A failed download is reported as complete, but no install screen may start.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        service.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a failed download is not installed", shadowOf(app).getNextStartedActivity());
        // Only a successful download starts the installer: a VIEW intent with the APK MIME type.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        service.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mainScreenTabsFollowThePagerAndBackTwiceGoesHome() throws Throwable {
        register(newPhone(), "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPage);
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.footer_bar);

        // Clicking the third tab moves the pager to page 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager the other way selects the matching tab and deselects the previous one.
        pager.setCurrentItem(1, false);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());

        // Lets two seconds pass on the main looper before the first back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first press only shows the exit toast and starts nothing.
        assertEquals(main.getString(R.string.activity_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second press 800 ms after the first starts the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    // ---- jobs 6, 7: the "mine" tab, settings

    @Test
    public void settingsSendFeedbackAndLogOut() throws Throwable {
        long uid = register(newPhone(), "password1");
        // Kept to prove that the server replaces the token on logout.
        String token = UserSp.getInstance().getToken();

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.feedback_content, "骑行记录很好用");
        type(feedback, R.id.feedback_contact, "13900000000");
        click(feedback, R.id.feedback_submit);
        waitFor(feedback::isFinishing);
        // The server keeps each feedback keyed by its content, with the contact as value.
        assertEquals("13900000000", server.accounts.feedback.get("骑行记录很好用"));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout row is shown only when logged in; settingsShowTheCacheSizeAndClearIt sees it
        // hidden while logged out.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.exit_login).getVisibility());
        click(setting, R.id.exit_login);
        // The logout asks for confirmation first; the login screen starts only after OK.
        dialogButton(setting.getString(R.string.btn_ok)).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertFalse(UserLoginManager.getInstance().isLoggedIn());
        // The server-side logout runs in the background, so the changed token is waited for.
        waitFor(() -> !token.equals(tokenOf(uid)));
    }

    // ---- profile editor

    @Test
    public void signatureIsSavedOnTheServerAndShown() throws Throwable {
        long uid = register(newPhone(), "password1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.btnSignature);
        // The signature editor is started for a result, which the next step delivers by hand.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UserSignatureActivity.class.getName(), edit.getComponent().getClassName());

        // The result is made up as the editor would return it, with the text under the
        // usersignature extra.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("usersignature", "一起骑车"));
        waitFor(() -> "一起骑车".equals(((TextView) info.findViewById(R.id.txtDescr)).getText().toString()));
        // The signature is stored on the server as the user's introduce field and kept locally.
        assertEquals("一起骑车", server.accounts.userById(uid).profile.path("introduce").asText());
        assertEquals("一起骑车", UserSp.getInstance().getIntroduce());
    }

    @Test
    public void nicknameDialogRefusesAnEmptyNameAndSavesANewOne() throws Throwable {
        long uid = register(newPhone(), "password1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.btnName);
        com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog dialog =
                (com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog opens with the current nickname already filled in.
        assertEquals(UserSp.getInstance().getNickname(), dialog.getText().toString());
        dialog.setText("");
        dialogButton(info.getString(R.string.global_confirm)).performClick();
        // An empty name is refused: the dialog stays open and nothing is saved.
        assertTrue("an empty name keeps the dialog", dialog.isShowing());

        dialog.setText("骑手小王");
        dialogButton(info.getString(R.string.global_confirm)).performClick();
        waitFor(() -> "骑手小王".equals(((TextView) info.findViewById(R.id.txtName)).getText().toString()));
        assertEquals("骑手小王", server.accounts.userById(uid).profile.path("nickname").asText());
        assertEquals("骑手小王", UserSp.getInstance().getNickname());
    }

    @Test
    public void avatarPickedFromStorageIsUploadedAndKept() throws Throwable {
        long uid = register(newPhone(), "password1");
        // A real JPEG in external storage for the picker to list.
        java.io.File photo = photo("DCIM/Camera/ride.jpg");

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.btnAvatar);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the profile screen started.
        cn.ixletro.plus.tools.image.selector.ImageSelectorActivity selector = Robolectric
                .buildActivity(cn.ixletro.plus.tools.image.selector.ImageSelectorActivity.class, pick).setup().get();
        // Position 0 is the newest picture, here the only one.
        pickImage(selector, 0);
        assertTrue(selector.isFinishing());
        // The picker returns the picked file's path under RESULT_IMAGE_PATH.
        assertEquals(photo.getPath(), shadowOf(selector).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"));

        // Hands the picker's result back to the profile screen, which uploads the picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        waitFor(() -> UserSp.getInstance().getAvatar() != null);
        // The avatar URI kept locally must be the image the server stored for the user.
        assertEquals(UserSp.getInstance().getAvatar().getUri(),
                server.accounts.userById(uid).profile.path("user_avatar").path("img").asText());
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() throws Throwable {
        register(newPhone(), "password1");
        // Set locally only, before the main screen opens, so the tab reads it from UserSp.
        UserSp.getInstance().setIntroduce("周末骑行");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserSp.getInstance().getNickname(), ((TextView) main.findViewById(R.id.txtName)).getText().toString());
        assertEquals("周末骑行", ((TextView) main.findViewById(R.id.txtSign)).getText().toString());

        click(main, R.id.txtSetting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Lets time pass between clicks on the same screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(main, R.id.imgAvatar);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(main, R.id.txtMineTravel);
        assertEquals("com.zalteto.app.xiaoqi.ui.activity.travel.TravelListActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logged out, a row asks for the login first
        UserLoginManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(main, R.id.txtMineZone);
        // Logged out, the row starts the login screen by its action instead of opening itself.
        assertEquals("com.zalteto.app.xiaoqi.user.login", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void newerStoredLauncherShowsItsDialog() throws Throwable {
        com.zalteto.app.xiaoqi.sp.VersionSp versions = com.zalteto.app.xiaoqi.sp.VersionSp.getInstance();
        long started = System.currentTimeMillis();
        register(newPhone(), "password1");
        // a second after its start the app stores the server's version file; then one that names
        // the newest launcher of the glasses takes its place
        waitFor(() -> System.currentTimeMillis() - started > 2000);
        // The stored launcher entry names mode XQ-1 and release time 2000.
        com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher stored = new com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher();
        stored.systemMode = "XQ-1";
        stored.systemReleaseTime = 2000;
        Version version = new Version();
        version.setLauncher(java.util.Collections.singletonList(stored));
        // Stored through VersionSp, taking the place of the version file the app stored itself.
        versions.setVersion(version);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String hint = main.getString(R.string.dialog_launcher_update_content);

        com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher glasses = new com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher();
        glasses.systemMode = "XQ-1";
        glasses.systemReleaseTime = 2000;
        // Glasses reporting the same mode and release as the stored entry must not be offered an
        // update.
        main.sendBroadcast(new Intent(MainActivity.launcherNewVersionAction).putExtra(MainActivity.launcherInfoExtra, glasses));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the glasses run the stored launcher", dialogButton(hint));

        // An older release on the glasses (1000 against the stored 2000) brings up the update
        // dialog.
        glasses.systemReleaseTime = 1000;
        main.sendBroadcast(new Intent(MainActivity.launcherNewVersionAction).putExtra(MainActivity.launcherInfoExtra, glasses));
        waitFor(() -> dialogButton(hint) != null);
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Throwable {
        // cachePath is a static field, hence get(null).
        Field path = SettingActivity.class.getDeclaredField("cachePath");
        path.setAccessible(true);
        java.io.File cache = new java.io.File((String) path.get(null), "zone/page.json");
        cache.getParentFile().mkdirs();
        // A 3 MiB file of zeros: 3 * 1024 * 1024 = 3145728 bytes, shown as 3.0 by the size string.
        java.nio.file.Files.write(cache.toPath(), new byte[3 * 1024 * 1024]);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.txt_cache_size);
        waitFor(() -> size.getText().toString().equals(setting.getString(R.string.setting_cache_size, 3.0f)));
        // The test did not register, so the app is logged out and the logout row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.exit_login).getVisibility());

        click(setting, R.id.clear_cache);
        dialogButton(setting.getString(R.string.btn_ok)).performClick();
        // After the confirmed clear, the size shows 0 and the file is gone.
        waitFor(() -> size.getText().toString().equals(setting.getString(R.string.setting_cache_size, 0f)));
        assertFalse(cache.exists());
    }

    @Test
    public void weightPickedOnTheWheelsIsSavedAndShownAgain() throws Throwable {
        long uid = register(newPhone(), "password1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.btnWeight);
        UserInfoActivity.WheelViewDialog wheels = (UserInfoActivity.WheelViewDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Wheel index 30 stands for the stored 60 kg, so whole kilograms are the index plus 30.
        assertEquals("the stored 60 kg", 30, wheels.getValue(0));
        // Index 35 gives 35 + 30 = 65 kg, and index 5 on the second wheel adds 0.5, making 65.5
        // kg.
        wheels.getWheel(0).setCurrentItem(35);
        wheels.getWheel(1).setCurrentItem(5);
        wheels.findViewById(R.id.positive).performClick();
        waitFor(() -> !wheels.isShowing());

        // The weight saved on the server is 65.5 kg.
        assertEquals(65.5, server.accounts.userById(uid).profile.path("weight").asDouble(), 0.001);
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A newly opened profile screen shows the saved weight.
        assertEquals(again.getString(R.string.user_weight_postfix, 65.5f), ((TextView) again.findViewById(R.id.txtWeight)).getText().toString());
    }

    @Test
    public void shareDialogSharesTheWebPageAndSaysSo() throws Throwable {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        com.zalteto.app.xiaoqi.utils.platform.share.ShareDialog dialog = com.zalteto.app.xiaoqi.utils.platform.PlatformShare.createDialog(host)
                .setTitle("周末环湖").setContent("42 公里").setTargetUrl("http://127.0.0.1/share/1");
        dialog.show();
        // The list of shared params is static and grows over the run, so the count before is kept.
        int before = cn.sharesdk.framework.Platform.getSharedParams().size();
        dialog.findViewById(R.id.btn_wechat).performClick();
        // Sharing completes asynchronously, so the completion toast is polled for.
        waitFor(() -> host.getString(R.string.share_complete).equals(ShadowToast.getTextOfLatestToast()));

        java.util.List<cn.sharesdk.framework.Platform.ShareParams> shared = cn.sharesdk.framework.Platform.getSharedParams();
        assertEquals(before + 1, shared.size());
        cn.sharesdk.framework.Platform.ShareParams params = shared.get(shared.size() - 1);
        // The share is sent as a web page with the given title and URL.
        assertEquals(cn.sharesdk.framework.Platform.SHARE_WEBPAGE, params.getShareType());
        assertEquals("周末环湖", params.getTitle());
        assertEquals("http://127.0.0.1/share/1", params.getUrl());
    }

    @Test
    public void imageSelectorPicksSeveralAndBroadcastsThem() throws Throwable {
        java.io.File older = photo("Pictures/trip/a.jpg");
        // a.jpg is a minute older than b.png; the grid lists newest first, so a.jpg is at position
        // 1.
        older.setLastModified(System.currentTimeMillis() - 60000);
        photo("Pictures/trip/b.png");
        java.util.List<Intent> received = new java.util.ArrayList<>();
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new android.content.IntentFilter("ACTION_IMAGE_SELECTOR"));

        // Mode 2 picks several, with a limit of 1 image, and lists only the folder of the two
        // files.
        Intent multi = new Intent(app, cn.ixletro.plus.tools.image.selector.ImageSelectorActivity.class)
                .putExtra("EXTRA_IMAGE_SELECT_MODE", 2).putExtra("EXTRA_IMAGE_SELECT_COUNT", 1)
                .putExtra("EXTRA_IMAGE_SELECT_PATH", older.getParent());
        cn.ixletro.plus.tools.image.selector.ImageSelectorActivity selector = Robolectric
                .buildActivity(cn.ixletro.plus.tools.image.selector.ImageSelectorActivity.class, multi).setup().get();
        pickImage(selector, 1);
        // A second pick goes over the limit of 1 and is refused with a toast.
        pickImage(selector, 0);
        assertEquals(selector.getString(R.string.image_selector_max, 1), ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.image_selector_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(selector.isFinishing());
        // Done sends a single local broadcast holding only the older file's path.
        assertEquals(1, received.size());
        assertEquals(java.util.Collections.singletonList(older.getPath()), received.get(0).getStringArrayListExtra("RESULT_IMAGE_PATH"));
    }

    @Test
    public void settingsCheckTheVersion() throws Throwable {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_setting_version);
        // With version_code 1 the server offers no update, and the screen says so in a toast.
        waitFor(() -> setting.getString(R.string.no_version).equals(ShadowToast.getTextOfLatestToast()));

        server.version().put("version_code", 99);
        server.version().put("version", "9.9");
        click(setting, R.id.tv_setting_version);
        String background = setting.getString(R.string.dl_in_bg);
        waitFor(() -> dialogButton(background) != null);
        // Once a newer version is found, the badge on the version row is shown.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.update_badger).getVisibility());
        dialogButton(background).performClick();
        Intent started;
        do {
            started = shadowOf(setting).getNextStartedService();
            assertNotNull("the update service was started", started);
        } while (!VersionUpdateService.class.getName().equals(started.getComponent().getClassName()));
        // The found version travels to the update service as the parcelable EXTRA_VERSION.
        assertEquals("9.9", ((Version) started.getParcelableExtra("EXTRA_VERSION")).getVersion());
    }

    // ---- helpers

    private static java.io.File photo(String path) throws Exception {
        // Creates a 64x64 picture filled with one color under external storage, creating its
        // folders first, and writes it as JPEG at quality 90.
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), path);
        photo.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF0288D1);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Clicks the image at position (newest first) of the selector's grid. */
    private static void pickImage(Activity selector, int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) selector.findViewById(R.id.image_selector_list);
        // The list is measured and laid out at 480x800 by hand, so its view holders exist before
        // one is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The click is followed by running the looper, so its result is on screen when the test
        // goes on.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newPhone() {
        // Pre-increment, so the first number is 13600000001.
        return String.valueOf(13600000000L + ++phones);
    }

    /** Registers through the app's model (the app is logged in afterwards); returns the uid. */
    private long register(String phone, String password) throws Throwable {
        // Asks for a registration code so the server holds one of type 1 for this phone.
        error(ReUserServiceModel.getInstance().sendCode(phone, 1));
        String code = server.accounts.codeFor(phone, 1);
        Person[] person = new Person[1];
        // run keeps the last item in person[0]; a failed register is rethrown to fail the test.
        Throwable failed = run(ReUserServiceModel.getInstance().register(phone, password, code), person);
        if (failed != null) {
            throw failed;
        }
        return person[0].getUid();
    }

    private long registerAndLogOut(String phone, String password) throws Throwable {
        long uid = register(phone, password);
        // Clears only the app's state; the account stays on the server.
        UserSp.getInstance().clear();
        UserLoginManager.getInstance().setLogin(false);
        return uid;
    }

    private String tokenOf(long uid) {
        try {
            // Checked exceptions are wrapped so the call can be used inside a BooleanSupplier.
            return server.accounts.userById(uid).token();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void forgetLoginState() throws Exception {
        // Nulls the singleton, so the next getInstance builds a manager from UserSp alone, as a
        // new process would.
        Field instance = UserLoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Returns null when the observable completes and the error when it fails.
     */
    private static Throwable error(Observable<?> observable) throws InterruptedException {
        return run(observable, new Object[1]);
    }

    /**
     * outcome[1] is set on either end and outcome[0] only on error; last keeps the latest item.
     */
    private static Throwable run(Observable<?> observable, Object[] last) throws InterruptedException {
        Object[] outcome = new Object[2];
        observable.subscribe(value -> last[0] = value, e -> {
            outcome[0] = e;
            outcome[1] = true;
        }, () -> outcome[1] = true);
        waitFor(() -> outcome[1] != null);
        return (Throwable) outcome[0];
    }

    /** Runs the main looper (and lets the app's background work go on) until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main looper before checking, so the condition sees results posted
        // there; the sleep lets background threads go on. After 15 s the test fails, naming the
        // latest toast.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the value is saved while
        // checking.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // a frame passes: the click debouncer re-enables after the view's next traversal
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing text in any dialog on screen. */
    private static View dialogButton(String text) {
        // Dialogs that were shown but are no longer showing are skipped.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? findTextView(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null.
     */
    private static View findTextView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTextView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
