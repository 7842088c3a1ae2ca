/*
 * Push receiver that acts only on pass-through text messages; the registration, tag and
 * notification callbacks are empty. Each message body is parsed as JSON and dispatched on its msg
 * field. For logout, the session is cleared, then a blocking dialog appears over the top activity,
 * or a notification is posted when there is no such activity. For like, comment and comment_reply,
 * a ZoneMessage is built and stored through ZoneCenterManager. The running app is then told by
 * broadcast, or a notification opening ZoneMessageActivity is posted. Any other msg value is
 * ignored.
 */
package com.zalteto.app.xiaoqi.receiver;

import android.content.Context;
import android.content.Intent;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.http.Json;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.zone.ZoneMessage;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneMessageActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.utils.NotificationHelper;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import org.codehaus.jackson.JsonNode;

public class XinGeReceiver extends XGPushBaseReceiver {
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

        // Raw content is logged before parsing so a malformed payload can still be seen.
        Logs.logErrorWithTag(getClass().getName(), "onTextMessage " + xgPushTextMessage.getContent());

        JsonNode json = Json.getInstance().parseTree(xgPushTextMessage.getContent());
        // The payload must carry a top-level msg field, since JsonNode.get returns null when the
        // field is missing.
        String msg = json.get("msg").asText();

        if (msg.equals("logout")) {
            // The session is cleared before any UI is shown, so the dialog or notification only
            // informs a user who is already logged out.
            UserLoginManager.getInstance().logout();

            // Both the application instance and a top activity are needed to attach a dialog. When
            // either is missing, for example with no activity on screen, the notification branch
            // runs instead.
            if (ZalteToApplication.getInstance() != null && ZalteToApplication.getInstance().getTopActivity() != null) {
                // The message is formatted with the current time, and the cancelable flag is off
                // so the user has to confirm.
                new MessageDialog(ZalteToApplication.getInstance().getTopActivity()).setMessage(context.getString(R.string.user_pwd_update_logout_msg, TimeUtils.formatDate(System.currentTimeMillis()))).setCancelableFlag(false)
                        .setPositiveButtonRes(R.string.sure, dialog -> {
                            // Every activity is finished first. Then MainActivity starts in a new
                            // task without the splash, and the login screen opens through its
                            // implicit action on top of that fresh main screen.
                            ZalteToApplication.getInstance().finishAllActivities();
                            // FLAG_ACTIVITY_NEW_TASK is required because the context here is a
                            // receiver context, not an activity.
                            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("EXTRA_SHOW_SPLASH", false));
                            Intent user_login_intent = new Intent().setAction("com.zalteto.app.xiaoqi.user.login").addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(user_login_intent);
                            return true;
                        }).show();
            } else {
                // Uses the fixed id 102, distinct from the id used for zone-message notifications.
                NotificationHelper.from(context)
                        .setAutoCancel()
                        .setTicker(context.getString(R.string.user_pwd_update_logout_msg,
                                TimeUtils.formatDate(System.currentTimeMillis())))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.user_pwd_update_logout_msg,
                                TimeUtils.formatDate(System.currentTimeMillis())))
                        .notify(102);
            }
        } else if (msg.equals("like") || msg.equals("comment") || msg.equals("comment_reply")) {
            // The data object supplies both the ZoneMessage fields and the nickname used for the
            // display text; it must be present.
            JsonNode data = json.get("data");

            ZoneMessage zoneMessage = Json.getInstance().fromJson(data, ZoneMessage.class);
            String nickname = data.get("nickname").asText();

            // Starts empty, but the enclosing condition guarantees one of the three cases below
            // assigns it.
            String content = "";
            switch (msg) {
                case "like":
                    content = context.getString(R.string.zone_fabulous_ta, nickname);
                    break;
                case "comment":
                    content = context.getString(R.string.zone_message_for_comment, nickname);
                    break;
                case "comment_reply":
                    content = context.getString(R.string.zone_message_reply_for_message, nickname);
                    break;
            }
            // The localized sentence is stored on the message before saving, so the saved record
            // carries the display text.
            zoneMessage.setContent(content);
            ZoneCenterManager.getInstance().saveZoneMessage(zoneMessage);

            // In the foreground only a broadcast is sent and no notification is shown. In the
            // background a notification is posted instead.
            if (DeviceHelper.isAppInForeground(context)) {
                Intent intent = new Intent("com.zalteto.app.xiaoqi.ACTION_ZONE_MESSAGE");
                context.sendBroadcast(intent);
            } else {
                // Needs FLAG_ACTIVITY_NEW_TASK because it is launched from a non-activity context
                // when the notification is tapped.
                Intent intent1 = new Intent(context, ZoneMessageActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The title counts every stored zone message, including the one just saved, since
                // saveZoneMessage runs first. The id 101 is fixed across messages.
                NotificationHelper.from(context).setAutoCancel()
                        .setContentTitle(context.getString(R.string.zone_and_s_messages, ZoneCenterManager.getInstance().getZoneMessages().size()))
                        .setContentText(content)
                        .setTicker(content)
                        .setActivityIntentDefault(intent1)
                        .notify(101);
            }
        }


    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }
}
