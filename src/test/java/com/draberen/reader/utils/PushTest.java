/*
 * Sends push messages through each entry point the app has (two deliver calls, a MiPush broadcast
 * and a Getui broadcast) and checks what they start: the activity a tap opens, the services that
 * show a notification, and the settings switch that stops delivery. Message handling runs partly
 * off the test thread, so next() polls the recorded starts while draining the main looper. The
 * notification test chains the services by hand, building each one from the intent the previous
 * one started.
 */
package com.draberen.reader.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.push.b_2;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.activities.ArticleActivity_;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.PushActivity_;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.draberen.reader.models.Article;
import com.draberen.reader.push.PushIntentService;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import example.feed.FeedServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        FeedServer.start();
        app = RuntimeEnvironment.getApplication();
        // The app has been opened before: MainActivity_ has started its services.
        ReaderApplication_.getInstance().initServices();
    }

    /** Waits for work on other threads to start an activity or a service. */
    private Intent next(boolean service) throws InterruptedException {
        // Up to 200 rounds of idle, check and a 25 ms sleep, about five seconds, before giving up;
        // each intent it returns is removed from the recorded starts.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            Intent intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started");
    }

    private static String tapMessage(String id, boolean video) throws Exception {
        // The extra value is a JSON string, not an object: tapMessage("1001", false) gives
        // {"extra":"{\"id\":\"1001\",\"is_video\":false}"}.
        return new JSONObject().put("extra", new JSONObject().put("id", id).put("is_video", video).toString()).toString();
    }

    private Notification shownNotification() {
        // Reads the notification posted under id 999 from the shadow NotificationManager; null if
        // none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
    }

    @Test
    public void tappedPushOpensTheArticleOrTheVideo() throws Exception {
        assertTrue(b_2.getPushService().deliver(app, tapMessage("1001", false)));
        Intent push = next(false);
        assertEquals(PushActivity_.class.getName(), push.getComponent().getClassName());
        assertEquals("1001", push.getStringExtra("id"));
        // The start comes from the application context, so the new-task flag must be set.
        assertTrue((push.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Running PushActivity_ with the push intent is what starts the article screen.
        Robolectric.buildActivity(PushActivity_.class, push).setup();
        Intent article = next(false);
        assertEquals(ArticleActivity_.class.getName(), article.getComponent().getClassName());
        Bundle bundle = article.getBundleExtra("intent_article_bundle");
        // The bundle's class loader must be able to load Article, or the parcelable cannot be read
        // back.
        bundle.setClassLoader(Article.class.getClassLoader());
        assertEquals("1001", ((Article) bundle.getParcelable("intent_article")).getAid());

        // A video message goes straight to the video screen, with no PushActivity_ step in
        // between.
        assertTrue(b_2.getPushService().deliver(app, tapMessage("1021", true)));
        Intent video = next(false);
        assertEquals(VideoDetailActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals("1021", video.getStringExtra("id"));
    }

    @Test
    public void pushSwitchInSettingsStopsAndResumesDelivery() throws Exception {
        ComponentActivity settings = Robolectric.buildActivity(ComponentActivity.class,
                new Intent(app, ComponentActivity.class).putExtra("fragment_container", 100)).setup().get();
        android.view.View pushSwitch = settings.findViewById(com.draberen.reader.R.id.push_message_switch)
                .findViewById(smartisan.widget.R.id.item_switch);

        // The first click switches delivery off: deliver returns false and nothing is started.
        pushSwitch.performClick();
        assertFalse(b_2.getPushService().deliver(app, tapMessage("1001", false)));
        // Checked once without polling, since next() would wait and then throw when nothing
        // starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        pushSwitch.performClick();
        assertTrue(b_2.getPushService().deliver(app, tapMessage("1001", false)));
        assertEquals(PushActivity_.class.getName(), next(false).getComponent().getClassName());
    }

    @Test
    public void pushServiceShowsTheArticleNotificationWhoseTapOpensIt() throws Exception {
        String payload = new JSONObject().put("type", 1).put("id", "1001").put("title", "Morning read")
                .put("content", "A phone that lasts a week").toString();
        // Task id 7 and message id m7 go with the payload; the first start is PushIntentService,
        // whose start command in turn starts the notification service.
        assertTrue(com.mitara.pushcommon.a_2.getInstance().deliver(app, payload, 7L, "m7"));
        Intent work = next(true);
        assertEquals(PushIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(PushIntentService.class, work).create().startCommand(0, 1);
        Intent show = next(true);

        PushNotificationService service = Robolectric.buildService(PushNotificationService.class, show).create().get();
        // The service waits a random time (up to a minute) before the fetch; an interrupt cuts
        // the wait short.
        Thread.currentThread().interrupt();
        // Called on the test thread, so the interrupt flag set just above applies to this call.
        service.onHandleIntent(show);

        Notification notification = shownNotification();
        assertEquals("Morning read", shadowOf(notification).getContentTitle());
        // Firing the content intent records the activity start on the application.
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("intent_from_push", open.getStringExtra("article_from"));
        // The long task id 7 comes back as the string "7".
        assertEquals("7", open.getStringExtra("intent_task_id"));
        // The article screen accepts this intent and does not finish during setup.
        assertFalse(Robolectric.buildActivity(ArticleActivity_.class, open).setup().get().isFinishing());
    }

    @Test
    public void urlPushFromMiPushOpensTheBrowser() throws Exception {
        String url = "https://feed.example/article/1002.html";
        String payload = new JSONObject().put("type", 2).put("url", url).put("title", "Read this")
                .put("content", "Tap to open").toString();
        // The broadcast is limited to the app's package, so only the app's own receiver gets the
        // MiPush message.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(payload)));
        Intent show = next(true);

        Robolectric.buildService(PushNotificationService.class, show).create().get().onHandleIntent(show);

        shownNotification().contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        // A type 2 payload opens its url in a view intent instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(url), open.getData());
    }

    @Test
    public void getuiMessageReachesThePushService() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", "{\"type\":2}".getBytes("UTF-8"));
        extras.putString("taskid", "t1");
        // An explicit broadcast to GetuiPushReceiver with action 10001; the payload goes in as
        // UTF-8 bytes.
        app.sendBroadcast(new Intent(app, GetuiPushReceiver.class).putExtras(extras));
        Intent show = next(true);
        assertEquals(PushNotificationService.class.getName(), show.getComponent().getClassName());
        // The bytes come back as the same string under extra_payload_data, with the task id copied
        // as taskid.
        assertEquals("{\"type\":2}", show.getStringExtra("extra_payload_data"));
        assertEquals("t1", show.getStringExtra("taskid"));
    }
}
