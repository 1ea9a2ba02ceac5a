/*
 * Starts ForegroundService with an article packed inside a nested Bundle, reads the notification
 * it last put in the foreground, and then fires that notification's content intent. The test
 * passes only if the notification names a channel that NotificationManager knows, shows the
 * article title as its content text, and its tap starts SpeakActivity_ carrying the same
 * article_from value the service was given.
 */
package com.draberen.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.models.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The read-aloud notification: on a channel, and its tap reopens the article being read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication_.class)
public class ForegroundServiceTest {

    @Test
    public void speakingNotificationReopensThePausedReadAloudPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Article article = new Article();
        article.setAid("1001");
        article.setTitle("A phone that lasts a week");
        Bundle bundle = new Bundle();
        // The article goes in as a Parcelable under intent_article inside the bundle, and the
        // bundle goes in under intent_article_bundle, so the service has to unwrap both levels to
        // reach the title.
        bundle.putParcelable("intent_article", article);
        Intent start = new Intent(app, ForegroundService.class)
                .putExtra("intent_article_bundle", bundle)
                .putExtra("article_from", "intent_from_push")
                .putExtra("is_speaking_activity_pause", true);

        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1 after create();
        // the foreground notification is read only once both have run.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an id it does not know, so this check fails unless
        // the channel the notification uses was created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("A phone that lasts a week", shadowOf(notification).getContentText());

        // send() fires the PendingIntent, and the activity it starts is read from the
        // application's shadow rather than the service's.
        notification.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeakActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("intent_from_push", open.getStringExtra("article_from"));
    }
}
