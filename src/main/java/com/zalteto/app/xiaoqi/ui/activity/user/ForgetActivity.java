/*
 * Runs the password reset screen, with a mobile number, a verification code and a new password
 * typed twice. getCode validates the form, checks the number with ReUserServiceModel and then,
 * through flatMap, asks it to send a code, starting the code button's countdown on success.
 * onConfrim validates again, hides the keyboard and submits resetPassword, showing loading around
 * the call and finishing on success; errors from either request appear as toasts. A decor-view
 * layout listener scrolls the form when the visible window shrinks while the code field has focus,
 * keeping the previous frame in visibleFrame between calls.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.widget.CodeButton;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import rx.Observable;

public class ForgetActivity extends ParentActivity {

    @InjectView(R.id.input_mobile)
    protected EditText inputMobile;
    @InjectView(R.id.input_pwd)
    protected EditText inputPwd;
    @InjectView(R.id.input_code)
    protected EditText inputCode;
    @InjectView(R.id.input_pwd_confirm)
    protected EditText inputPwdConfirm;
    @InjectView(R.id.txt_code)
    protected CodeButton txtCode;
    @InjectView(R.id.scroll_layout)
    protected ScrollView mScrollView;


    /**
     * windowFrame receives the current visible frame on each layout; visibleFrame keeps the
     * previous layout's frame for comparison.
     */
    private Rect windowFrame = new Rect();
    private Rect visibleFrame = new Rect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ButterKnife.inject(this);
        initViews();
        getWindow().getDecorView().addOnLayoutChangeListener(ForgetActivity$$Lambda$2.create(this));
        // windowFrame is still an empty new Rect here, so visibleFrame starts empty and the first
        // layout change only records a frame without scrolling.
        visibleFrame.set(windowFrame);
    }

    // Scrolls the form when the visible window area shrinks while the code field has focus.
    void adjustScrollOnLayout(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        // Scrolls by what the window lost at the bottom since the last layout (the keyboard) while
        // the code field has focus; visibleFrame then keeps this layout's frame.
        if (!visibleFrame.isEmpty() && windowFrame.bottom < visibleFrame.bottom && inputCode.hasFocus()){
            // If the previous frame ended at 1920 and the current one at 1100, the form scrolls to
            // y = 820; scrollTo sets that absolute position rather than adding to it.
            int offset = visibleFrame.bottom - windowFrame.bottom;
            mScrollView.scrollTo(0,offset);
        }
        inputCode.getWindowVisibleDisplayFrame(visibleFrame);
    }

    /**
     * Created when the activity object is constructed, before onCreate, and shared by both
     * password fields.
     */
    private InputFilter spaceFilter  = ForgetActivity$$Lambda$1.create(this);

    // Rejects a typed space in the password fields.
    CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only an insertion that is exactly one space is dropped, by returning empty text; any
        // other source, including longer text containing spaces, returns null, which keeps the
        // edit as typed.
        if (source.equals(" ")){
            showShortToast(R.string.forget_blank_not_allow);
            return "";
        }
        return null;
    }

    private void initViews() {
        inputMobile.setHintTextColor(getResources().getColor(R.color.forget_hint_gray));
        inputPwd.setHintTextColor(getResources().getColor(R.color.forget_hint_gray));
        inputPwdConfirm.setHintTextColor(getResources().getColor(R.color.forget_hint_gray));
        inputCode.setHintTextColor(getResources().getColor(R.color.forget_hint_gray));
        // setFilters replaces the field's whole filter array, so both password fields carry only
        // the space filter.
        inputPwd.setFilters(new InputFilter[]{
                spaceFilter
        });
        inputPwdConfirm.setFilters(new InputFilter[]{
                spaceFilter
        });
        // The code button is disabled for the whole countdown and enabled again when it finishes,
        // so it cannot be clicked meanwhile.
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

    @OnClick(R.id.txt_confirm)
    protected void onConfrim() {
        if (validateInput()){
            dismissInput();
            Observable observable = ReUserServiceModel.getInstance()
                    .resetPassword(inputMobile.getText().toString(),inputPwd.getText().toString(),inputCode.getText().toString());
            // The loading hooks are chained before subscribe, so they are in place when subscribe
            // starts the request.
            observable.doOnSubscribe(ForgetActivity$$Lambda$3.create(this)).doOnTerminate(ForgetActivity$$Lambda$4.create(this)).subscribe(ForgetActivity$$Lambda$5.create(this), ForgetActivity$$Lambda$6.create(this));
        }
    }

    void onRegisterSuccess(Object o) {
        showShortToast(R.string.forget_reset_success);
        finish();
    }

    void onRegisterError(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @OnClick(R.id.layout_confirm)
    protected void dismissInput() {
        DeviceHelper.toggleSoftInput(getCurrentFocus(), false);
    }

    @OnTextChanged(R.id.input_pwd)
    protected void isPasswordFormatRight(CharSequence text) {

        boolean valid = MatcherUtils.isPasswordValid(text.toString());
        // Over 20 characters shows a toast on every further keystroke, whatever the validity check
        // says; a valid password clears the field's error and selected state, while an invalid one
        // leaves them unchanged.
        if(text.length() > 20){
            showShortToast(R.string.forget_invalid_password);
        }
        if(valid){
            inputPwd.setError(null);
            inputPwd.setSelected(false);
        }

    }

    /**
     * Validates the form, except the code, before requesting a code, stopping at the first failing
     * field; an empty mobile only gets a toast.
     */
    @OnClick(R.id.txt_code)
    protected void getCode() {
        if (TextUtils.isEmpty(inputMobile.getText().toString())){
            showToast(getString(R.string.forget_input_mobile));
            return;
        }else {
            // Focus moves to the code field first, and each later failure moves it back to the
            // field in error.
            inputCode.requestFocus();
            if (!MatcherUtils.isMobile(inputMobile.getText().toString())){
                inputMobile.requestFocus();
                inputMobile.setError(getString(R.string.forget_invalid_mobile));
                return;
            }
            if (!MatcherUtils.isPasswordValid(inputPwd.getText().toString())){
                inputPwd.requestFocus();
                inputPwd.setError(getString(R.string.forget_invalid_password));
                return;
            }
            if (!MatcherUtils.isPasswordValid(inputPwdConfirm.getText().toString())){
                inputPwdConfirm.requestFocus();
                inputPwdConfirm.setError(getString(R.string.forget_invalid_password));
                return;
            }
            if (!inputPwd.getText().toString().equals(inputPwdConfirm.getText().toString())){
                Toast.makeText(this,R.string.forget_pwd_not_equal,Toast.LENGTH_SHORT).show();
                inputPwdConfirm.requestFocus();
                return;
            }
            // flatMap starts the code request with each value checkPhone emits, so no code is sent
            // until the check succeeds; an error from either request goes to onCodeError.
            ReUserServiceModel.getInstance().checkPhone(inputMobile.getText().toString())
                    .flatMap(ForgetActivity$$Lambda$7.create(this))
                    .subscribe(ForgetActivity$$Lambda$8.create(this), ForgetActivity$$Lambda$9.create(this));
        }
    }

    Observable buildCodeRequest(Object o) {
        // Reads the mobile field again at this moment rather than using the check's result; the
        // second argument is the constant 2.
        return ReUserServiceModel.getInstance().sendCode(inputMobile.getText().toString(),2);
    }

    void onCodeSent(Object o) {
        txtCode.startCountDown(60);
    }

    void onCodeError(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @OnTextChanged(R.id.input_code)
    protected void isCodeFormatRight() {
        // Acts only while the code field is selected; once a valid code clears the selected state,
        // later edits are not checked until the field is selected again.
        if (inputCode.isSelected()){
            if (!MatcherUtils.isCodeValid(inputCode.getText().toString())){
                inputCode.setError(getString(R.string.forget_invalid_code));
            }else{
                inputCode.setError(null);
                inputCode.setSelected(false);
            }
        }
    }

    private boolean validateInput() {
        boolean result = false;
        // Checks run in the order mobile, password, confirmation, code and stop at the first
        // failure, which gets the error (a toast for the confirmation), focus and a shake.
        if (TextUtils.isEmpty(inputMobile.getText().toString())){
            showToast(getString(R.string.forget_input_mobile));
            return result;
        }else if (!MatcherUtils.isMobile(inputMobile.getText().toString())){
            inputMobile.setError(getString(R.string.forget_invalid_mobile));
            inputMobile.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputMobile);
            return result;
        }else if (!MatcherUtils.isPasswordValid(inputPwd.getText().toString())){
            inputPwd.setError(getString(R.string.forget_invalid_password));
            inputPwd.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputPwd);
            return result;
        }else if (!inputPwd.getText().toString().equals(inputPwdConfirm.getText().toString())){
            Toast.makeText(this,R.string.forget_pwd_not_equal,Toast.LENGTH_SHORT).show();
            inputPwdConfirm.requestFocus();
            return result;
        }else if(!MatcherUtils.isCodeValid(inputCode.getText().toString())){
            inputCode.setError(getString(R.string.forget_invalid_code));
            inputCode.requestFocus();
            YoYo.with(Techniques.Shake).playOn(inputCode);
            return result;
        }else{
            return true;
        }
    }

}
