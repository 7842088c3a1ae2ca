package com.zalteto.app.xiaoqi.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

/**
 * Fluent builder of the app's notifications: each setter returns this, and notify, showWithRandomId
 * or build end the chain. The small icon defaults to the app's icon.
 */
public class NotificationHelper {

    private static final Random RANDOM = new Random();

    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        this.context = context;
        this.builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setWhen(System.currentTimeMillis());
    }

    public static NotificationHelper from(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Opening the notification starts this activity intent.
     */
    public NotificationHelper setActivityIntentDefault(Intent intent) {
        builder.setContentIntent(PendingIntent.getActivity(context, RANDOM.nextInt(Integer.MAX_VALUE), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return this;
    }

    public NotificationHelper setTicker(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public NotificationHelper setTickerRes(int resId) {
        return setTicker(context.getString(resId));
    }

    public NotificationHelper setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationHelper setContentTitleRes(int resId) {
        return setContentTitle(context.getString(resId));
    }

    public NotificationHelper setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationHelper setAutoCancel() {
        builder.setAutoCancel(true);
        return this;
    }

    public NotificationHelper setSmallIcon(int resId) {
        builder.setSmallIcon(resId);
        return this;
    }

    public Notification build() {
        return builder.build();
    }

    /**
     * Posts the notification under this id, replacing one already shown with it.
     */
    public void notify(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, build());
    }

    /**
     * Posts the notification under a new random id, so it never replaces another.
     */
    public void showWithRandomId() {
        notify(RANDOM.nextInt(Integer.MAX_VALUE));
    }
}
