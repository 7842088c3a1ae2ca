// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushBaseReceiver (the XG SDK is not served
// by any registry): a broadcast receiver that turns the stand-in's push broadcasts into the callbacks
// an app overrides. XGPushManager sends them.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(XGPushManager.EXTRA_TITLE),
                    intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
                    intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT)));
        } else if (XGPushManager.ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, SUCCESS);
            // Only register and unregister feedback reach a callback in this stub, so
            // onSetTagResult, onDeleteTagResult and the two notification callbacks are never
            // called here, unlike the XG SDK, which reports those events too.
            switch (intent.getIntExtra(XGPushManager.EXTRA_OPERATION, 0)) {
                case XGPushManager.OPERATION_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(
                            intent.getStringExtra(XGPushManager.EXTRA_TOKEN),
                            intent.getStringExtra(XGPushManager.EXTRA_ACCOUNT)));
                    break;
                case XGPushManager.OPERATION_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
