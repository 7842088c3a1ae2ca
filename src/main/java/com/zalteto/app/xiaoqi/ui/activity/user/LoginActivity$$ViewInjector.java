package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, 2131558642, "field 'inputMobile'");
        target.inputMobile = (EditText) finder.castView(view, 2131558642, "field 'inputMobile'");
        view = (View) finder.findRequiredView(source, 2131558645, "field 'inputPwd'");
        target.inputPwd = (EditText) finder.castView(view, 2131558645, "field 'inputPwd'");
        view = (View) finder.findRequiredView(source, 2131558646, "method 'onConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558638, "method 'dismissInput'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissInput();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558647, "method 'goRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goRegister();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558648, "method 'goForget'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goForget();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558649, "method 'loginQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginQQ();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558650, "method 'loginWeChat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWeChat();
            }
        });
        view = (View) finder.findRequiredView(source, 2131558651, "method 'loginWeSina'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWeSina();
            }
        });
    }

    public void reset(T target) {
        target.inputMobile = null;
        target.inputPwd = null;
    }
}
