/*
 * Attaches the register screen's views and input handlers to a RegisterActivity. inject looks up
 * each view in source by id, stores it in the matching field on target, and adds text watchers or
 * click listeners that forward to target's check and action methods. It must run before the
 * activity reads any of those fields. reset clears the view fields again but leaves the listeners
 * on the views.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at once if the layout has no view with this id, and the quoted
        // text names the field and method in that error, so a missing id stops injection instead
        // of leaving a null field.
        view = finder.findRequiredView(source, R.id.user_input_username, "field 'inputMobile' and method 'isMobileFormatRight'");
        target.inputMobile = finder.castView(view, R.id.user_input_username, "field 'inputMobile'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                // castParam casts the raw CharSequence to the parameter type isMobileFormatRight
                // declares; the callback and method names and the two indexes only feed its error
                // message if the cast fails.
                target.isMobileFormatRight(finder.castParam(p1, "onTextChanged", 0, "isMobileFormatRight",
                        0));
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }

        });
        view = finder.findRequiredView(source, R.id.user_input_pswd, "field 'inputPwd' and method 'isPasswordFormatRight'");
        target.inputPwd = finder.castView(view, R.id.user_input_pswd, "field 'inputPwd'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void afterTextChanged(Editable p1) {
                // Unlike the mobile and code fields, the password check runs from
                // afterTextChanged, so it sees the text once the edit has been applied.
                target.isPasswordFormatRight(finder.castParam(p1, "afterTextChanged", 0, "isPasswordFormatRight",
                        0));
            }

        });
        // The confirm field gets only a field binding and no watcher; it is checked only when the
        // user submits or asks for a code.
        view = finder.findRequiredView(source, R.id.user_input_pswd_confirm, "field 'inputPwdConfirm'");
        target.inputPwdConfirm = finder.castView(view, R.id.user_input_pswd_confirm, "field 'inputPwdConfirm'");
        view = finder.findRequiredView(source, R.id.user_input_code, "field 'inputCode' and method 'isCodeFormatRight'");
        target.inputCode = finder.castView(view, R.id.user_input_code, "field 'inputCode'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                target.isCodeFormatRight(finder.castParam(p1, "onTextChanged", 0, "isCodeFormatRight",
                        0));
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }

        });
        view = finder.findRequiredView(source, R.id.user_confirm, "field 'confirm' and method 'onConfirm'");
        target.confirm = finder.castView(view, R.id.user_confirm, "field 'confirm'");
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap on confirm does not start two registration requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onConfirm();
            }
        });
        view = finder.findRequiredView(source, R.id.scrollView, "field 'mScroll'");
        target.mScroll = finder.castView(view, R.id.scrollView, "field 'mScroll'");
        view = finder.findRequiredView(source, R.id.user_txt_code, "field 'txtCode' and method 'getCode'");
        target.txtCode = finder.castView(view, R.id.user_txt_code, "field 'txtCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getCode();
            }
        });
        // The root view is bound for its click handler only, with no field, so tapping outside the
        // inputs calls dismissInput.
        view = finder.findRequiredView(source, R.id.rv_user_main, "method 'dismissInput'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.dismissInput();
            }
        });
    }
    @Override
    public void reset(T target) {
        target.inputMobile = null;
        target.inputPwd = null;
        target.inputPwdConfirm = null;
        target.inputCode = null;
        target.confirm = null;
        target.mScroll = null;
        target.txtCode = null;
    }
}
