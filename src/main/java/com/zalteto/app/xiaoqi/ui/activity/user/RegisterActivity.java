/*
 * Runs the registration screen, where the user enters a mobile number, a password twice and a
 * verification code. Inputs are checked locally before ReUserServiceModel is asked to send a code
 * or register, and a successful registration stores session data, opens the next screen and calls
 * ActivityHelper.finishAll. A layout listener scrolls the form when the soft keyboard shrinks the
 * window, and it keeps the last visible frame in a field between calls. Injection must happen in
 * onCreate before initViews and before any handler runs, because they all use the injected fields.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.ixletro.plus.tools.DeviceHelper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.widget.CodeButton;
import com.zalteto.app.xiaoqi.utils.ActivityHelper;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

public class RegisterActivity extends ParentActivity {
    @InjectView(R.id.user_input_username)
    protected EditText inputMobile;
    @InjectView(R.id.user_input_pswd)
    protected EditText inputPwd;
    @InjectView(R.id.user_input_pswd_confirm)
    protected EditText inputPwdConfirm;
    @InjectView(R.id.user_input_code)
    protected EditText inputCode;
    @InjectView(R.id.user_confirm)
    protected Button confirm;
    @InjectView(R.id.scrollView)
    protected ScrollView mScroll;

    @InjectView(R.id.user_txt_code)
    protected CodeButton txtCode;
    /**
     * visibleFrame is refilled on each layout change, and lastVisibleFrame keeps the previous
     * frame; it starts empty, so the first layout pass only records a frame and never scrolls.
     */
    Rect visibleFrame = new Rect();
    Rect lastVisibleFrame = new Rect();

    // Rejects spaces typed into the password fields
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Delegates to filterSpaces, so the same rejection rule covers both password fields
            // that share this single filter instance.
            return filterSpaces(source, start, end, dest, dstart, dend);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must come before initViews and the layout listener, since both use the injected fields.
        ButterKnife.inject(this);
        // Paired with removeActivity in onDestroy; finishAll after a successful registration goes
        // through the same helper.
        ActivityHelper.addActivity(this);
        initViews();
        // The decor view's listener fires on every layout pass, including when the soft keyboard
        // resizes the window, which is what adjustForKeyboard reacts to.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                    oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustForKeyboard(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        });
    }

    // Scrolls the form when the soft keyboard shrinks the window while the code field has focus
    void adjustForKeyboard(View v, int left, int top, int right, int bottom, int oldLeft, int
            oldTop, int oldRight, int oldBottom) {
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // Only a shrinking bottom edge counts. For example, a previous bottom of 1920 and a new
        // bottom of 1100 scroll the form down by 820, while a growing bottom, as when the keyboard
        // closes, scrolls nothing.
        if (!lastVisibleFrame.isEmpty() && visibleFrame.bottom < lastVisibleFrame.bottom) {
            if (inputCode.hasFocus()) {
                final int scrollOffset = lastVisibleFrame.bottom - visibleFrame.bottom;
                mScroll.scrollBy(0, scrollOffset);
            }
        }
        // The frame is saved on every call, even when nothing scrolled, so the next comparison is
        // against the latest layout and not an older one.
        lastVisibleFrame.set(visibleFrame);
    }

    /**
     * Following the InputFilter contract, returning an empty string discards the whole insertion
     * and null keeps it as typed. Pasting "ab c" therefore inserts nothing and shows the toast,
     * while "abc" goes through.
     */
    CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.subSequence(start, end).toString().contains(" ")) {
            showToast(getString(R.string.blank_not_allow));
            return "";
        }
        return null;
    }

    private void initViews() {
        inputMobile.setHintTextColor(getResources().getColor(R.color.fake_text_gray));
        inputPwd.setHintTextColor(getResources().getColor(R.color.fake_text_gray));
        inputPwdConfirm.setHintTextColor(getResources().getColor(R.color.fake_text_gray));
        inputCode.setHintTextColor(getResources().getColor(R.color.fake_text_gray));
        // setFilters replaces the field's whole filter array, so any filter set earlier on these
        // fields no longer applies.
        inputPwd.setFilters(new InputFilter[]{spaceFilter});
        inputPwdConfirm.setFilters(new InputFilter[]{spaceFilter});

        confirm.setText(getString(R.string.ok));
        // The timer callbacks disable the code button for the whole countdown and enable it again
        // when the countdown ends, which blocks repeat requests while a code is pending.
        txtCode.setOnTimerListener(new CodeButton.OnTimerListener() {
            @Override
            public void onTimerStart() {
                txtCode.setEnabled(false);
            }

            @Override
            public void onTimerFinish() {
                txtCode.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.user_txt_code)
    protected void getCode() {
        // Focus moves to the code field first; each failing branch below moves focus back to the
        // field it rejects.
        inputCode.requestFocus();
        if (TextUtils.isEmpty(inputMobile.getText().toString())) {
            showToast(getString(R.string.tip_input_mobile));
        } else if (!MatcherUtils.isMobile(inputMobile.getText().toString())) {
            inputMobile.requestFocus();
            inputMobile.setError(getString(R.string.prompt_input_mobile_right));
        } else if (!MatcherUtils.isPassword(inputPwd.getText().toString())) {
            inputPwd.requestFocus();
            inputPwd.setError(getString(R.string.prompt_input_pwd_right));
        } else if (!MatcherUtils.isPassword(inputPwdConfirm.getText().toString())) {
            inputPwdConfirm.requestFocus();
            inputPwdConfirm.setError(getString(R.string.prompt_input_pwd_right));
        } else if (!inputPwd.getText().toString().equals(inputPwdConfirm.getText().toString())) {
            Toast.makeText(this, R.string.pwd_not_equal, Toast.LENGTH_SHORT).show();
            inputPwdConfirm.requestFocus();
        } else {
            // The request is sent only after every check above passes. Success starts the
            // countdown and failure shows the error message as a toast.
            ReUserServiceModel.getInstance().sendCode(inputMobile.getText().toString(), 1).subscribe(
                    this::onCodeRequested, this::onCodeRequestFailed);
        }

    }

    void onCodeRequested(Object o) {
        // Starting the timer triggers onTimerStart, which disables the button until onTimerFinish.
        txtCode.startTimer(60);
    }

    void onCodeRequestFailed(Throwable error) {
        showToast(error.getMessage());
    }

    @OnClick(R.id.user_confirm)
    protected void onConfirm() {
        // validateInputs stops at the first failing field, so the request is sent only when every
        // field passes.
        if (validateInputs()) {
            dismissInput();
            // doOnSubscribe shows the loading view when the request starts, and doOnTerminate
            // hides it on both success and error, so the loading view is never left on screen.
            ReUserServiceModel.getInstance().register(inputMobile.getText().toString(), inputPwd.getText().toString(),
                    inputCode.getText().toString()).doOnSubscribe(
                    () -> {
                        showLoading();
                    }).doOnTerminate(() -> {
                hideLoading();
            }).subscribe(this::onRegisterSucceeded, this::onRegisterFailed);
        }
    }

    void onRegisterFailed(Throwable error) {
        showToast(error.getMessage());
    }

    @OnClick(R.id.rv_user_main)
    protected void dismissInput() {
         DeviceHelper.setSoftInputVisible(getCurrentFocus(), false);
    }

    protected void onRegisterSucceeded(Person person) {
        // The session is set from the token already stored in UserSp, and the nickname gets a
        // default value.
        UserSp.getInstance().setSession(UserSp.getInstance().getToken());
        UserSp.getInstance().setNickname(getString(R.string.default_nick));
        // If the caller passed an Intent under "key_login_back", that screen is started. Otherwise
        // the profile screen opens in editing mode. Either way, every activity registered through
        // ActivityHelper is then finished.
        Intent back = getIntent().getParcelableExtra("key_login_back");
        if (back != null) {
            startActivity(back);
            ActivityHelper.finishAll();
        } else {
            startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtra("EXTRA_EDITING", true));
            ActivityHelper.finishAll();
        }
    }

    @OnTextChanged(R.id.user_input_username)
    protected void isMobileFormatRight(SpannableStringBuilder editable) {
        // The selected state acts as a flag for live checking. A valid number clears the error and
        // the flag, which stops checking on later edits until the flag is set again.
        if (inputMobile.isSelected()) {
            if (MatcherUtils.isMobile(inputMobile.getText().toString())) {
                inputMobile.setError(null);
                inputMobile.setSelected(false);
            } else {
                inputMobile.setError(getString(R.string.prompt_input_mobile_right));
            }
        }
    }

    @OnTextChanged(value = R.id.user_input_pswd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void isPasswordFormatRight(SpannableStringBuilder editable) {
        // The toast fires on every edit while the text is over 20 characters, whatever the
        // selected state, and the text itself is left unchanged.
        if (editable.length() > 20) {
            showShortToast(R.string.prompt_input_pwd_right);
        }
        if (inputPwd.isSelected()) {
            if (!MatcherUtils.isPassword(inputPwd.getText().toString())) {
                inputPwd.setError(getString(R.string.prompt_input_pwd_right));
            } else {
                inputPwd.setError(null);
                inputPwd.setSelected(false);
            }
        }
    }

    @OnTextChanged(R.id.user_input_code)
    protected void isCodeFormatRight(SpannableStringBuilder editable) {
        if (inputCode.isSelected()) {
            if (!MatcherUtils.isVerifyCode(inputCode.getText().toString())) {
                inputCode.setError(getString(R.string.prompt_input_code_right));
            } else {
                inputCode.setError(null);
                inputCode.setSelected(false);
            }
        }
    }

    /**
     * Checks run in this order: empty mobile, mobile format, password format, password match, code
     * format. The confirm field needs no separate format check, because matching a password that
     * passed isPassword means it passes too.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(inputMobile.getText().toString())) {
            showToast(getString(R.string.tip_input_mobile));
            return false;
        }

        if (!MatcherUtils.isMobile(inputMobile.getText().toString())) {
            inputMobile.setError(getString(R.string.prompt_input_mobile_right));
            inputMobile.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputMobile);
            return false;
        }
        if (!MatcherUtils.isPassword(inputPwd.getText().toString())) {
            inputPwd.setError(getString(R.string.prompt_input_pwd_right));
            inputPwd.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputPwd);
            return false;
        }
        if (!inputPwd.getText().toString().equals(inputPwdConfirm.getText().toString())) {
            Toast.makeText(this, R.string.pwd_not_equal, Toast.LENGTH_SHORT).show();
            inputPwdConfirm.requestFocus();
            return false;
        }
        if (!MatcherUtils.isVerifyCode(inputCode.getText().toString())) {
            inputCode.setError(getString(R.string.prompt_input_code_right));
            inputCode.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputCode);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity that addActivity registered in onCreate.
        ActivityHelper.removeActivity(this);
    }
}
