/*
 * Binds LoginActivity's views. It looks up the phone and password fields by id and stores them on
 * the target. It then gives each of seven clickable views a listener that calls the matching
 * target method. Each lookup carries a description string that ButterKnife puts in its error when
 * the id is missing. reset undoes only the field binding.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The lookup is required, so a layout without this id makes ButterKnife throw with the
        // given description rather than leave inputMobile null.
        View view = (View) finder.findRequiredView(source, R.id.input_mobile, "field 'inputMobile'");
        // castView checks that the found view really is an EditText, so a wrong widget type fails
        // here with the same description instead of later in the activity.
        target.inputMobile = (EditText) finder.castView(view, R.id.input_mobile, "field 'inputMobile'");
        view = (View) finder.findRequiredView(source, R.id.input_pwd, "field 'inputPwd'");
        target.inputPwd = (EditText) finder.castView(view, R.id.input_pwd, "field 'inputPwd'");
        view = (View) finder.findRequiredView(source, R.id.module_tool_bar_submit, "method 'onConfirm'");
        // DebouncingOnClickListener sends clicks through doClick and drops rapid repeat clicks, so
        // a double tap on submit yields a single onConfirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.xq_rl_login, "method 'dismissInput'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissInput();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.module_login_goto_register, "method 'goRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goRegister();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.module_login_goto_forget, "method 'goForget'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goForget();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.module_user_one_key_login_qq, "method 'loginQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginQQ();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.module_user_one_key_login_wechat, "method 'loginWeChat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWeChat();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.module_user_one_key_login_wesina, "method 'loginWeSina'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWeSina();
            }
        });
    }

    /**
     * Nulls only the two injected EditText references so the target stops holding those views. The
     * click listeners set in inject stay on the views.
     */
    public void reset(T target) {
        target.inputMobile = null;
        target.inputPwd = null;
    }
}
