/*
 * Drives the login screen. It offers phone/password login through ReUserServiceModel and one-key
 * QQ, WeChat or Sina login through PlatformLogin, with this activity as the platform callback.
 * Text watchers cap the phone at 11 and the password at 20 characters and keep inline errors
 * current, while validateInput gates submission. Both login paths end in updateTravelRecords, then
 * open MainActivity and finish. platformType is shared state: the platform button sets it, and the
 * later onComplete tags the returned platform info with it.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.user.PlatformInfo;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.utils.ActivityHelper;
import com.zalteto.app.xiaoqi.utils.platform.PlatformLogin;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;
import com.zalteto.app.xiaoqi.utils.tools.NumberUtils;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 登入界面
 */
public class LoginActivity extends ParentActivity implements PlatformActionListener {
    /**
     * Starts the screen by implicit intent, using the action and default category rather than the
     * class. The receiving activity must declare a matching intent filter.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setAction("com.zalteto.app.xiaoqi.user.login");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @InjectView(R.id.input_mobile) protected EditText inputMobile;
    @InjectView(R.id.input_pwd) protected EditText inputPwd;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xq_activity_login);
        // Injection must come before the field use below, since inputMobile and inputPwd are null
        // until ButterKnife fills them.
        ButterKnife.inject(this);
        ActivityHelper.addActivity(this);
        inputMobile.setHintTextColor(getResources().getColor(R.color.gray));
        inputPwd.setHintTextColor(getResources().getColor(R.color.gray));
        // Limits the phone field to maxLength characters and shows an invalid-number error only
        // once a full-length entry fails MatcherUtils.isMobile.
        inputMobile.addTextChangedListener(new TextWatcher() {
            int maxLength = 11;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = inputMobile.getText().length();
                // Example: pasting into a 10-character number makes 13 characters with the cursor
                // at 13. The text is cut to the first 11, the cursor is clamped to 11 and a toast
                // shows. Had the cursor been at 5, it would stay at 5 and no toast would appear.
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(inputMobile.getText());
                    String str = inputMobile.getText().toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    // setText fires this watcher again. On that pass the length is 11, so the call
                    // goes to the else branch instead of truncating again.
                    inputMobile.setText(newStr);
                    //新字符串的长度
                    int newLen = inputMobile.getText().length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        // Clamping is needed because setSelection past the end of the shortened
                        // text would be out of range.
                        selEndIndex = inputMobile.getText().length();
                        showShortToast(R.string.can_only_input_ten_numbers);
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(inputMobile.getText(), selEndIndex);
                } else {
                    String str = s.toString();
                    // Below 11 characters the error is cleared, so a half-typed number is never
                    // marked as invalid.
                    if (str.length() >= 11 && !MatcherUtils.isMobile(str)) {
                        inputMobile.setError(getString(R.string.error_invalid_mobile));
                    } else {
                        inputMobile.setError(null);
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // Same truncation scheme as the phone field, capped at 20 characters. It only ever clears
        // the error; the invalid-password error itself is set by validateInput on submit.
        inputPwd.addTextChangedListener(new TextWatcher() {
            int maxLength = 20;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = inputPwd.getText().length();
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(inputPwd.getText());
                    String str = inputPwd.getText().toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    inputPwd.setText(newStr);
                    //新字符串的长度
                    int newLen = inputPwd.getText().length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = inputPwd.getText().length();
                        showShortToast(R.string.error_invalid_password);
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(inputPwd.getText(), selEndIndex);
                } else if (MatcherUtils.isPasswordValid(s.toString())) {
                    inputPwd.setError(null);
                    inputPwd.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator left from a platform login when the user comes back to this
        // screen. getPlatformLogin creates the helper on first use, so this works before any
        // platform button has been pressed.
        getPlatformLogin().dismissLoading();
    }



    /**
     * Submits only when validateInput passes. The keyboard is hidden first, and the loading
     * indicator is shown on subscribe and hidden on terminate, whether the call succeeds or fails.
     */
    @OnClick(R.id.module_tool_bar_submit) protected void onConfirm() {
        if (validateInput()) {
            dismissInput();
            ReUserServiceModel.getInstance()
                    .login(inputMobile.getText().toString(), inputPwd.getText().toString())
                    .doOnSubscribe(() -> showLoading())
                    .doOnTerminate(() -> hideLoading())
                    .subscribe(o -> onLoginSuccess(o)
                            , o->showError(o));
        }
    }

    /**
     * Shows the error's message as a toast when the phone/password request fails.
     */
    void showError(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @OnClick(R.id.xq_rl_login) protected void dismissInput() {
        DeviceHelper.toggleSoftInput(getCurrentFocus(),false);
    }

    protected void onLoginSuccess(Person person) {
        // The stored token is copied into the session before travel records are updated and
        // MainActivity opens.
        UserSp.getInstance().setSession(UserSp.getInstance().getToken());
        updateTravelRecords();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reassigns every stored travel record to the current user. Each record is written back with
     * update even when nothing changed.
     */
    private void updateTravelRecords() {
        List<Travel> travels = SQLiteActionFactory.getTravelAction().getAll();
        for (Travel travel : travels) {
            // A null or zero userId counts as unowned, so records saved before login are adopted
            // by this user.
            if (travel.getUserId() == null || 0 == travel.getUserId()) {
                travel.setUserId(UserSp.getInstance().getUserId());
            }
            // Calories are computed only for records that have points. Example: a duration of 30
            // minutes and a weight of 60 give 30 × 60 × 0.11 = 198.0, which is then passed to
            // NumberUtils.round with 1.
            if (travel.getPoints() != null && travel.getPoints().size() > 0) {
                travel.setCalorie(
                        NumberUtils.round(TimeUtils.durationToMinutes(travel.getDurationLong()) * UserSp.getInstance()
                                .getWeight() * 0.11F, 1));
                Logs.logJson(travel.toString());
            }
            SQLiteActionFactory.getTravelAction().update(travel);
        }
    }

    /**
     * The checks run in order, and the first failure stops the rest, so at most one field shows an
     * error per submit. An empty phone gives only a toast, while a bad phone or password sets the
     * field error, focuses the field and shakes it.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (TextUtils.isEmpty((inputMobile.getText().toString()))) {
            showToast(getString(R.string.error_field_required));
        } else if (!MatcherUtils.isMobile(inputMobile.getText().toString())) {
            inputMobile.setError(getString(R.string.error_invalid_mobile));
            inputMobile.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputMobile);
        } else if (!MatcherUtils.isPasswordValid(inputPwd.getText().toString())) {
            inputPwd.setError(getString(R.string.error_invalid_password));
            inputPwd.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputPwd);
        } else {
            flag = true;
        }
        return flag;
    }

    @OnClick(R.id.module_login_goto_register) protected void goRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        Intent back = getIntent().getParcelableExtra("key_login_back");
        // The back intent is passed on only when this screen was opened with the back action and
        // the extra is present, so the register screen can return to the same destination.
        if ("com.zalteto.app.xiaoqi.user.login.back".equals(getIntent().getAction()) && back != null) {
            intent.putExtra("key_login_back", back);
        }
        startActivity(intent);
    }

    @OnClick(R.id.module_login_goto_forget) protected void goForget() {
        Intent intent = new Intent(this, ForgetActivity.class);
        Intent back = getIntent().getParcelableExtra("key_login_back");
        // Same rule as goRegister: the back intent is passed to the forget screen only for the
        // back action with the extra present.
        if ("com.zalteto.app.xiaoqi.user.login.back".equals(getIntent().getAction()) && back != null) {
            intent.putExtra("key_login_back", back);
        }
        startActivity(intent);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so ActivityHelper stops tracking this screen once it
        // is destroyed.
        ActivityHelper.removeActivity(this);
    }

    private PlatformLogin platformLogin;

    private PlatformInfo.PlatformType platformType;

    /**
     * Creates the platform helper on first use and reuses it, so onResume and all three platform
     * buttons share one instance.
     */
    private PlatformLogin getPlatformLogin() {
        if (platformLogin == null) {
            platformLogin = PlatformLogin.create((Context) this);
        }
        return platformLogin;
    }

    @OnClick(R.id.module_user_one_key_login_qq) void loginQQ() {
        getPlatformLogin().setActionListener(this).loginQZone();
        // platformType is set after the login call. onComplete reads it to tag the PlatformInfo
        // sent to the server.
        platformType = PlatformInfo.PlatformType.QQ;
    }

    @OnClick(R.id.module_user_one_key_login_wechat) void loginWeChat() {
        getPlatformLogin().setActionListener(this).loginWeChat();
        platformType = PlatformInfo.PlatformType.WeChat;
    }

    @OnClick(R.id.module_user_one_key_login_wesina) void loginWeSina() {
        getPlatformLogin().setActionListener(this).loginSina();
        platformType = PlatformInfo.PlatformType.Sina;
    }

    /**
     * Platform callback on success. It builds PlatformInfo from the platform's stored account data
     * and the recorded platformType, then signs in to the app's own service, with the loading
     * indicator shown on subscribe and hidden on terminate.
     */
    @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ReUserServiceModel.getInstance()
                .loginWithPlatform(PlatformInfo.fromOneKeyLogin(platform.getDb())
                        .withType(platformType))
                .doOnSubscribe(() -> showLoading())
                .doOnTerminate(() -> hideLoading())
                .subscribe((o -> onLoginComplete(o)), (o -> onLoginFailure(o)));
    }

    /**
     * Unlike onLoginSuccess, this path does not copy the token into the session. It only updates
     * travel records, opens MainActivity and finishes.
     */
    void onLoginComplete(Person person) {
        updateTravelRecords();
        startActivity(new Intent(this, MainActivity.class));
        Logs.logDebug("LoginActivity 2:" + System.currentTimeMillis());
        finish();
    }

    /**
     * Prints the stack trace and shows the error message as a toast when the server sign-in after
     * a platform login fails.
     */
    void onLoginFailure(Throwable throwable) {
        throwable.printStackTrace();
        Toast.makeText(getActivityPlus(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override public void onError(Platform platform, int i, Throwable throwable) {
        // The toasts are posted through runOnUiThread, so they show on the UI thread whatever
        // thread calls onError. A missing WeChat client gets its own message; every other error
        // gets the generic platform-login message.
        if (throwable instanceof WechatClientNotExistException) {
            runOnUiThread(() -> showWeChatNotInstalled());
        } else {
            runOnUiThread(() -> showPlatformLoginError());
        }
    }

    void showWeChatNotInstalled() {
        Toast.makeText(this, R.string.error_wechat_not_installed, Toast.LENGTH_SHORT).show();
    }

    void showPlatformLoginError() {
        Toast.makeText(this, R.string.error_platform_login, Toast.LENGTH_SHORT).show();
    }

    @Override public void onCancel(Platform platform, int i) {
    }

    /**
     * Finishes only this activity, leaving the screens below it in the task as they are.
     */
    @Override public void onBackPressed() {
        finish();
    }
}
