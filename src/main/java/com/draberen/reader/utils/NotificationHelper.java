/*
 * A lazily created singleton that, on API 26 and above, registers one low-importance notification
 * channel and hands out Notification.Builders bound to it. The channel is created in the
 * constructor, and every builder should come from getInstance, which runs the constructor on first
 * use, so the channel exists before any notification is posted.
 */
package com.draberen.reader.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.draberen.reader.ReaderApplication;

public class NotificationHelper {
    private static String CHANNEL_ID = "com.draberen.reader.notification.channel";

    private static NotificationHelper instance;

    /**
     * The method is synchronized, so concurrent first calls build a single instance and register
     * the channel once.
     */
    synchronized public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private NotificationHelper() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) ReaderApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel's user-visible name is the simple class name of the application context.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, ReaderApplication.getContext().getClass().getSimpleName(), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    public Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context);

        // From API 26 a notification needs a channel to be shown, and earlier versions have no
        // setChannelId.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(CHANNEL_ID);
        }

        return builder;
    }
}
