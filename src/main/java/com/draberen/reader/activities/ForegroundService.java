/*
 * Keeps the app in the foreground while an article is being spoken, by posting an ongoing
 * notification that reopens the reading screen. Each start command copies the caller's extras into
 * an activity intent and picks the activity from a flag extra. It wraps that intent in a
 * PendingIntent and builds the notification from the article held in those extras. Because the
 * same notification id is reused, a later start replaces the earlier notification, and destroying
 * the service removes it.
 */
package com.draberen.reader.activities;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.draberen.reader.R;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.NotificationHelper;
import com.draberen.reader.utils.CommonUtils;

public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        Logger.debugWithTag("ForegroundService", "onStartCommand intent = " + intent);
        // A null intent carries no article to show, so the service stops itself for start id j
        // instead of going foreground.
        if (intent == null) {
            stopSelf(j);
        } else {
            Class<?> cls = ArticleActivity_.class;
            // The article screen is the default; the speaking screen is chosen only when the
            // caller set is_speaking_activity_pause to true.
            if (intent.getBooleanExtra("is_speaking_activity_pause", false)) {
                cls = SpeakActivity_.class;
            }
            Intent activityIntent = new Intent(this, cls);
            // All of the caller's extras, including the article bundle read below, are forwarded
            // so the reopened screen receives the same data.
            activityIntent.putExtras(intent);
            CommonUtils.addSlideDownAnimation(this, activityIntent);
            PendingIntent activity = PendingIntent.getActivity(this, 0, activityIntent, 134217728);
            String speaking_title = getResources().getString(R.string.speaking_notification_title);
            Article article = (Article) activityIntent.getBundleExtra("intent_article_bundle")
                    .getParcelable("intent_article");
            // title stays null when the bundle holds no article, and then the content text is left
            // unset.
            String title = null;
            if (article != null) {
                title = article.getTitle();
            }
            Notification.Builder contentIntent = NotificationHelper.getInstance().createNotificationBuilder(this).setSmallIcon(R.mipmap.ic_launcher).setTicker(speaking_title + title).setWhen(System.currentTimeMillis()).setContentIntent(activity);
            contentIntent.setContentTitle(speaking_title);
            if (!TextUtils.isEmpty(title)) {
                contentIntent.setContentText(title);
            }
            // The fixed id 256 means every start command replaces the same notification rather
            // than adding another.
            startForeground(256, contentIntent.getNotification());
            Logger.debugWithTag("ForegroundService", "startConnectedService");
        }
        return 1;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
        super.onDestroy();
    }
}
