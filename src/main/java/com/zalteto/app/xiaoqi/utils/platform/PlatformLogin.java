/*
 * Runs third-party login through OneKeyLogin for QZone, WeChat and Sina. Each login method shows a
 * loading dialog and starts the login. The listener installed in the constructor dismisses the
 * dialog on cancel, completion or error, logs the outcome and forwards it to the optional
 * actionListener. Callers get instances from create and may chain setActionListener.
 */
package com.zalteto.app.xiaoqi.utils.platform;

import android.content.Context;

import cn.ixletro.plus.Logs;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.zalteto.app.xiaoqi.ui.widget.dialog.LoadingDialog;
import com.zalteto.platform.sharesdk.OneKeyLogin;
import com.zalteto.platform.sharesdk.ShareSdk;
import com.zalteto.platform.sharesdk.ShareSdkListener;

import java.util.HashMap;

/**
 * 第三方登录，处理器
 */
public class PlatformLogin extends OneKeyLogin {
    /**
     * Optional; each callback is forwarded only when it is non-null.
     */
    PlatformActionListener actionListener;
    LoadingDialog loadingDialog;

    public static PlatformLogin create(Context context) {
        return new PlatformLogin(context);
    }

    PlatformLogin(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        setListener(new ShareSdkListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                // The dialog is closed before forwarding, so the caller's callback runs after it
                // is gone.
                dismissLoading();
                Logs.logErrorWithTag(PlatformLogin.class.getSimpleName(), "ShareSdkListener onCancel ");
                if (actionListener != null) {
                    actionListener.onCancel(platform, i);
                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                dismissLoading();
                PlatformDb db = platform.getDb();
                // Logs the user id, name, gender and icon from the platform's stored data.
                Logs.logErrorWithTag(PlatformLogin.class.getSimpleName(), String.format("ShareSdkListener onComplete DB---->id %s, name %s, gender %s, icon %s", db.getUserId(), db.getUserName(), db.getUserGender(), db.getUserIcon()));
                if (actionListener != null) {
                    actionListener.onComplete(platform, i, hashMap);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dismissLoading();
                Logs.logErrorWithTag(PlatformLogin.class.getSimpleName(), "ShareSdkListener onError " + throwable.getMessage());
                if (actionListener != null) {
                    actionListener.onError(platform, i, throwable);
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after create.
     */
    public PlatformLogin setActionListener(PlatformActionListener listener) {
        actionListener = listener;
        return this;
    }

    /**
     * The dialog stays up until one of the three listener callbacks dismisses it.
     */
    public void loginQZone() {
        loadingDialog.show();
        login(ShareSdk.Target.QZone);
    }

    public void loginWeChat() {
        loadingDialog.show();
        login(ShareSdk.Target.WeChat);
    }

    public void loginSina() {
        loadingDialog.show();
        login(ShareSdk.Target.Sina);
    }

    public void dismissLoading() {
        // The isShowing check makes repeat calls do nothing once the dialog is closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
