// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (the XG SDK is not served by any
// registry). XG push is a server that sends messages to phones; this stand-in has no server:
// registerPush gives the device a token bound to the account (kept in the preferences file
// "XGPushStandIn") and answers the callback, and deliverFromHost(Context, String) is the host's hook
// that delivers a pass-through message, as the XG server would, to the app's XGPushBaseReceiver
// (declared in the manifest with the action ACTION_PUSH_MESSAGE).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final int OPERATION_REGISTER = 1;
    static final int OPERATION_UNREGISTER = 2;

    static final String KEY_TOKEN = "token";
    static final String KEY_ACCOUNT = "account";

    private static final String TAG = "XGPushStandIn";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("XGPushStandIn", Context.MODE_PRIVATE);
    }

    /** Registers this device for the account; the device keeps one token across registrations. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = newToken();
        }
        preferences.edit().putString(KEY_TOKEN, token).putString(KEY_ACCOUNT, account).apply();
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, "registerPush account=" + account + " token=" + token);
        }
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(EXTRA_OPERATION, OPERATION_REGISTER)
                .putExtra(EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_ACCOUNT, account));
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /**
     * The host's hook (Start's "push" step): delivers content as a pass-through message to the app's
     * XGPushBaseReceiver, as the XG server does to a device it knows.
     */
    public static void deliverFromHost(Context context, String content) {
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, "deliver " + content);
        }
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_CONTENT, content));
    }

    private static String newToken() {
        byte[] bytes = new byte[20];
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
