/*
 * Opens PushActivity_ with an id the feed server does not have, after the test has started
 * FeedServer and the application's services. It then waits for the screen to hand off to
 * MainActivity_ with push_id_error set while finishing itself.
 */
package com.draberen.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draberen.reader.ReaderApplication_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import example.feed.FeedServer;

/** A pushed id the server does not know: the push screen falls back to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication_.class)
public class PushActivityTest {

    /**
     * The server is stopped after each test because the test method starts it itself.
     */
    @After
    public void stopServer() {
        FeedServer.stop();
    }

    @Test
    public void unknownPushedIdOpensHomeWithTheError() throws Exception {
        FeedServer.start();
        // The app has been opened before: MainActivity_ has started its services.
        ReaderApplication_.getInstance().initServices();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity_.class).putExtra("id", "999999");
        PushActivity_ activity = Robolectric.buildActivity(PushActivity_.class, push).setup().get();

        Intent home = null;
        // Up to 100 rounds of a 50 ms sleep and a main-looper idle give the lookup about five
        // seconds. getNextStartedActivity consumes the intent, so the loop stops on the first one
        // it finds.
        for (int i = 0; i < 100 && home == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("push_id_error", false));
        assertTrue(activity.isFinishing());
    }
}
