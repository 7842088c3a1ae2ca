/*
 * Checks the account input rules and the main screen's back handling under Robolectric.
 * MatcherUtils is called directly with strings at and just past each bound. The signature editor
 * is driven through its EditText, its length counter and its done menu item, and the result is
 * read back from the finishing activity. MainActivity is driven by back presses while the main
 * looper's clock is moved forward by set amounts.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The rules the account jobs rest on: what a phone number, password and code must look like, the
 * signature's 80-byte limit, and the back-twice timing of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    /**
     * Runs before each test, so every activity built below starts with the permissions the
     * manifest asks for.
     */
    @Before
    public void grantPermissions() throws Exception {
        // granted at install, as for any app targeting SDK 22
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, and the shadow
        // marks each of those permissions as granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void phonePasswordAndCodeMatching() {
        // Eleven digits starting with 13 pass. Ten digits, twelve digits, a letter or a 12 prefix
        // are each refused.
        assertTrue(MatcherUtils.isMobile("13800138000"));
        assertFalse(MatcherUtils.isMobile("1380013800"));
        assertFalse(MatcherUtils.isMobile("138001380001"));
        assertFalse(MatcherUtils.isMobile("1380013800a"));
        assertFalse(MatcherUtils.isMobile("12800138000"));

        // The allowed length runs from 8 to 20 characters inclusive, so 7 and 21 characters fail,
        // and so does the empty string.
        assertFalse(MatcherUtils.isPasswordValid("1234567"));
        assertTrue(MatcherUtils.isPasswordValid("12345678"));
        assertTrue(MatcherUtils.isPasswordValid("12345678901234567890"));
        assertFalse(MatcherUtils.isPasswordValid("123456789012345678901"));
        assertFalse(MatcherUtils.isPasswordValid(""));

        // The code must be exactly six digits, so five and seven digits are refused.
        assertTrue(MatcherUtils.isCodeValid("123456"));
        assertFalse(MatcherUtils.isCodeValid("12345"));
        assertFalse(MatcherUtils.isCodeValid("1234567"));
    }

    @Test
    public void signatureTakesAtMost80GbkBytes() {
        // Forty of a double-byte character fill the 80-byte GBK limit exactly, so the text is
        // accepted and the counter stays blank.
        String forty = repeat("骑", 40);
        ActivityController<UserSignatureActivity> controller = signatureEditor(forty);
        UserSignatureActivity editor = controller.get();
        TextView left = (TextView) editor.findViewById(R.id.signature_length);
        assertEquals("", left.getText().toString());
        // Pressing done at the limit finishes the screen with RESULT_OK and hands the text back
        // under the same extra key it came in with.
        shadowOf(editor).clickMenuItem(R.id.done);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(forty, shadowOf(editor).getResultIntent().getStringExtra("usersignature"));

        editor = signatureEditor("").get();
        EditText text = (EditText) editor.findViewById(R.id.user_real_edit);
        // One more double-byte character goes over the limit. The field shows the too-long error
        // as soon as the text is set, and done then does not finish the screen.
        text.setText(forty + "行");
        assertEquals(editor.getString(R.string.content_too_long), text.getError().toString());
        shadowOf(editor).clickMenuItem(R.id.done);
        assertFalse("81 bytes are refused", editor.isFinishing());

        // ASCII counts one byte each. 79 letters plus a two-byte character make 81 bytes and are
        // refused. 76 plus one make 78 bytes, which clears the error and leaves the counter at 1.
        text.setText(repeat("a", 79) + "骑");
        assertEquals(editor.getString(R.string.content_too_long), text.getError().toString());
        text.setText(repeat("a", 76) + "骑");
        assertNull(text.getError());
        assertEquals("1", ((TextView) editor.findViewById(R.id.signature_length)).getText().toString());
    }

    @Test
    public void signatureRefusesBlankAndSpecialSymbols() {
        UserSignatureActivity editor = signatureEditor("").get();
        EditText text = (EditText) editor.findViewById(R.id.user_real_edit);
        // Whitespace alone is treated as empty once done is pressed. Angle brackets are flagged as
        // forbidden as soon as they are typed. Neither case lets the screen finish.
        text.setText("   ");
        shadowOf(editor).clickMenuItem(R.id.done);
        assertEquals(editor.getString(R.string.signature_not_empty), text.getError().toString());
        assertFalse(editor.isFinishing());

        text.setText("骑行<>");
        assertEquals(editor.getString(R.string.contains_forbidden_characters), text.getError().toString());
        shadowOf(editor).clickMenuItem(R.id.done);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backTwiceGoesHomeOnlyWithinASecond() {
        // MainActivity is built with a stored token and the login flag set, and both are reset at
        // the end of this test.
        UserSp.getInstance().setToken("token");
        UserLoginManager.getInstance().setLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of idle time let delayed work queued during setup run before the presses
        // are timed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        main.onBackPressed();
        // The presses are 1200 ms apart, which is past the window, so the second press only shows
        // the exit toast again and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.activity_exit), ShadowToast.getTextOfLatestToast());
        assertNull("1.2 s apart is two single presses", shadowOf(main).getNextStartedActivity());

        // This press comes 1000 ms after the previous one and counts as the second press. It
        // starts a home-category intent, and the activity is not finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse("home leaves the main screen alive", main.isFinishing());
        UserSp.getInstance().clear();
        UserLoginManager.getInstance().setLogin(false);
    }

    private static ActivityController<UserSignatureActivity> signatureEditor(String signature) {
        // Builds the editor through setup, with the given text as its starting signature extra.
        Intent intent = new Intent().putExtra("usersignature", signature);
        return Robolectric.buildActivity(UserSignatureActivity.class, intent).setup();
    }

    private static String repeat(String s, int times) {
        // Appends s the given number of times, so zero or a negative count gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            builder.append(s);
        }
        return builder.toString();
    }
}
