package com.zalteto.app.xiaoqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.user.LoginActivity;

/**
 * The login state of the app. A login stores the session token in UserSp, so a stored token means
 * logged in, also right after a cold start; the token is checked with the server again by
 * autoCheckLogin.
 */
public class UserLoginManager {
    public static final String ACTION_LOGIN = "com.zalteto.app.xiaoqi.user.login";
    public static final String ACTION_LOGIN_BACK = "com.zalteto.app.xiaoqi.user.login.back";
    public static final String EXTRA_LOGIN_BACK = "key_login_back";

    private static UserLoginManager instance;

    public static synchronized UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
        }
        return instance;
    }

    private Boolean loggedIn;

    UserLoginManager() {
    }

    public synchronized boolean isLoggedIn() {
        if (loggedIn == null) {
            loggedIn = !TextUtils.isEmpty(UserSp.getInstance().getToken());
        }
        return loggedIn;
    }

    public synchronized void setLogin(boolean login) {
        loggedIn = login;
    }

    /**
     * True when logged in; otherwise opens the login screen and returns false.
     */
    public boolean requireLogin(Activity activity) {
        return checkLoginOrStartActivity(activity, false);
    }

    /**
     * True when logged in; otherwise opens the login screen and returns false. With withBack the
     * login screen is handed the calling screen's intent, to go back to it after a registration.
     */
    public boolean checkLoginOrStartActivity(Activity activity, boolean withBack) {
        if (isLoggedIn()) {
            return true;
        }
        Intent intent;
        if (withBack) {
            intent = new Intent(ACTION_LOGIN_BACK);
            intent.putExtra(EXTRA_LOGIN_BACK, activity.getIntent());
        } else {
            intent = new Intent(ACTION_LOGIN);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
        return false;
    }

    /**
     * True when logged in. With showLogin a logged-out check opens the login screen (from any
     * context, e.g. a service).
     */
    public boolean checkLogin(Context context, boolean showLogin) {
        if (isLoggedIn()) {
            return true;
        }
        if (showLogin) {
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }

    /**
     * Tells the server the session ends, then forgets the stored user.
     */
    public void logout() {
        if (!TextUtils.isEmpty(UserSp.getInstance().getToken())) {
            ReUserServiceModel.getInstance().logout().subscribe(o -> {
            }, throwable -> Logs.logErrorWithTag("UserLoginManager", "logout " + throwable.getMessage()));
        }
        UserSp.getInstance().clear();
        setLogin(false);
    }

    /**
     * Logs in again with the stored token (at app start and when a network comes up). A token the
     * server refuses logs the user out; a failed connection keeps the stored state.
     */
    public void autoCheckLogin() {
        if (TextUtils.isEmpty(UserSp.getInstance().getToken())) {
            setLogin(false);
            return;
        }
        ReUserServiceModel.getInstance().loginByToken().subscribe(person -> {
            Logs.logInfoWithTag("UserLoginManager", "auto login " + UserSp.getInstance().getUserId());
        }, throwable -> {
            Logs.logErrorWithTag("UserLoginManager", "auto login " + throwable.getMessage());
            if (throwable instanceof IllegalStateException) {
                UserSp.getInstance().clear();
                setLogin(false);
            }
        });
    }
}
