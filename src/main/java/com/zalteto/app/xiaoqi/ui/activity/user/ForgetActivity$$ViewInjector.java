/*
 * Binds ForgetActivity's views and handlers from the inflated layout. inject looks up each
 * required id through the finder, casts it into the target's field, and hooks text watchers and
 * click listeners to the target's methods; reset nulls the six view fields. inject must run after
 * the layout is set, because findRequiredView fails for any id the layout lacks; each description
 * string names the field or method for that failure.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.CodeButton;

public class ForgetActivity$$ViewInjector<T extends ForgetActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.input_mobile, "field 'inputMobile'");
        target.inputMobile = (EditText) finder.castView(view, R.id.input_mobile, "field 'inputMobile'");
        View view1 = (View) finder.findRequiredView(source, R.id.input_code, "field 'inputCode' and method 'isCodeFormatRight'");
        target.inputCode = (EditText) finder.castView(view1, R.id.input_code, "field 'inputCode'");
        ((TextView) view1).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                target.isCodeFormatRight();
            }

            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.input_pwd, "field 'inputPwd' and method 'isPasswordFormatRight'");
        target.inputPwd = (EditText) finder.castView(view2, R.id.input_pwd, "field 'inputPwd'");
        ((TextView) view2).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                target.isPasswordFormatRight(cs);
            }

            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.input_pwd_confirm, "field 'inputPwdConfirm'");
        target.inputPwdConfirm = (EditText) finder.castView(view3, R.id.input_pwd_confirm, "field 'inputPwdConfirm'");
        View view4 = (View) finder.findRequiredView(source, R.id.txt_code, "field 'txtCode' and method 'getCode'");
        target.txtCode = (CodeButton) finder.castView(view4, R.id.txt_code, "field 'txtCode'");
        // DebouncingOnClickListener ignores a click that arrives right after another debounced
        // click, so a quick double tap does not call getCode twice.
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.getCode();
            }
        });
        View view5 = (View) finder.findRequiredView(source, R.id.scroll_layout, "field 'mScrollView'");
        target.mScrollView = (ScrollView) finder.castView(view5, R.id.scroll_layout, "field 'mScrollView'");
        ((View) finder.findRequiredView(source, R.id.txt_confirm, "method 'onConfrim'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onConfrim();
            }
        });
        ((View) finder.findRequiredView(source, R.id.layout_confirm, "method 'dismissInput'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.dismissInput();
            }
        });
    }

    /**
     * Clears only the fields; the listeners added in inject stay on their views.
     */
    public void reset(T target) {
        target.inputMobile = null;
        target.inputCode = null;
        target.inputPwd = null;
        target.inputPwdConfirm = null;
        target.txtCode = null;
        target.mScrollView = null;
    }
}
