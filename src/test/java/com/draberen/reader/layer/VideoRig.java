/*
 * Static helpers shared by the video tests. openVideoPage resets the app, starts the feed server,
 * initialises services and builds a VideoDetailActivity_ through Robolectric, recording its
 * controller so closeAll can later pause, stop and destroy it. Work that runs later is driven by
 * idling every looper, either for a fixed number of short rounds (settle) or until a condition
 * holds (waitUntil), and the main looper's clock moves only through advance. The touch helpers
 * build MotionEvents at the current uptime and dispatch them to a view. layerView, toolbar and
 * gestureLayer find player views through the media view's layer containers.
 */
package com.draberen.reader.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.FreshApp;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.playback.PlayerInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.feed.FeedServer;

/**
 * Test helpers: opens a video page against the feed stand-in and lets the main looper, the engine's
 * thread and the background tasks run, and touches views as a finger would.
 */
final class VideoRig {
    /** A video article of the feed stand-in's data set. */
    static final String VIDEO_ARTICLE = "1021";

    private VideoRig() {
    }

    /**
     * Controllers of the pages opened since the last closeAll. The list is static, so it spans
     * test methods and is emptied only in closeAll.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static VideoDetailActivity_ openVideoPage(String articleId) {
        // The reset comes first, so each page starts from reset app state. A failure here is
        // rethrown as an AssertionError so the test fails.
        try {
            FreshApp.reset();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        FeedServer.start();
        // The server is started before services are initialised, and the activity is then built
        // with the article id in its id extra.
        ReaderApplication_.getInstance().initServices();
        Intent intent = new Intent().putExtra("id", articleId);
        ActivityController<VideoDetailActivity_> controller = Robolectric.buildActivity(VideoDetailActivity_.class, intent);
        opened.add(controller);
        // setup() takes the activity through create, start and resume and makes it visible.
        VideoDetailActivity_ activity = controller.setup().get();
        // The media view can appear after setup, so the helper waits for it and then settles the
        // page.
        waitUntil(() -> activity.findViewById(R.id.simple_media_view) != null);
        settle();
        return activity;
    }

    /** Closes the pages a test opened, as leaving them would. */
    static void closeAll() {
        // Each controller is taken through pause, stop and destroy in that order, and the list is
        // then emptied.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        settle();
    }

    static SimpleMediaView mediaView(Activity activity) {
        return (SimpleMediaView) activity.getWindow().getDecorView().findViewById(R.id.simple_media_view);
    }

    /** The engine stand-in's state, as the player reads it. */
    static PlayerInfo engine(Activity activity) {
        // Reads the media view's state inquirer, so this fails if the page has no media view.
        return mediaView(activity).getVideoStateInquirer();
    }

    /** Taps the cover's play button and waits until the engine plays. */
    static SimpleMediaView play(Activity activity) {
        SimpleMediaView mediaView = mediaView(activity);
        // The play button is in the fore-play container, which holds the cover, not in the layer
        // root.
        mediaView.getLayerForePlayContainer().findViewById(R.id.play_btn).performClick();
        waitUntil(() -> mediaView.getVideoStateInquirer().isPlaying());
        return mediaView;
    }

    /** A view of a layer, looked up in the media view's layer containers. */
    static <T extends View> T layerView(SimpleMediaView mediaView, int id) {
        // The layer root is searched first. The fore-play container is searched only if the root
        // has no view with that id, and null comes back when neither has one.
        View view = mediaView.getLayerRootContainer().findViewById(id);
        return (T) (view != null ? view : mediaView.getLayerForePlayContainer().findViewById(id));
    }

    static View gestureLayer(SimpleMediaView mediaView) {
        // The gesture layer is taken to be the parent of the gesture tip view.
        return (View) layerView(mediaView, R.id.gesture_tip_view).getParent();
    }

    static View toolbar(SimpleMediaView mediaView) {
        // The toolbar is the seek bar's grandparent.
        return (View) layerView(mediaView, R.id.seek_bar).getParent().getParent();
    }

    /**
     * A single tap (above the centred gesture tip) shows the toolbar once the double-tap window has
     * passed.
     */
    static View showToolbar(SimpleMediaView mediaView) {
        // Taps only while the toolbar is hidden. The assertion after it fails the test if the tap
        // did not bring the toolbar up.
        if (toolbar(mediaView).getVisibility() != View.VISIBLE) {
            View gestures = gestureLayer(mediaView);
            tap(gestures, gestures.getWidth() / 2f, gestures.getHeight() / 4f);
            advance(250);
        }
        assertEquals(View.VISIBLE, toolbar(mediaView).getVisibility());
        return toolbar(mediaView);
    }

    static SimpleMediaView enterFullScreen(SimpleMediaView mediaView) {
        showToolbar(mediaView);
        layerView(mediaView, R.id.fullscreen_iv).performClick();
        settle();
        return mediaView;
    }

    /** Lets looper and background work run until it is quiet. */
    static void settle() {
        // Twenty rounds of idling every looper, each followed by a 5 ms real sleep, about 100 ms
        // in all, give work posted from other threads time to arrive and run.
        for (int i = 0; i < 20; i++) {
            idleLoopers();
            sleep(5);
        }
    }

    static void waitUntil(Callable<Boolean> condition) {
        // Checks the condition every 10 ms of real time for up to 10 s, idling the loopers between
        // checks, and fails with "timed out" after that. An exception thrown by the condition is
        // rethrown as an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idleLoopers();
                sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Settles once the condition holds, so any work it set off also finishes.
        settle();
    }

    /** Moves the clock on (the engine's clock too). */
    static void advance(long millis) {
        // idleFor runs the main-looper tasks that fall due within the span and moves the clock
        // forward by it; settle then lets the other loopers catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    static void tap(View view) {
        // Taps the view's centre, in the view's own coordinates.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static void tap(View view, float x, float y) {
        // Down and up are sent one after the other at the same uptime, with no clock advance
        // between them.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void pressBack(Activity activity) {
        // Sends the back key's down and up events to the activity, then settles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** A finger drag from (x0, y0) to (x1, y1) in steps. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten evenly spaced moves, the i-th landing i/10 of the way along. For example, x0 = 20
        // and x1 = 80 give x steps of 26, 32, and so on up to 80.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime, and the meta state is 0.
        // The event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idleLoopers() {
        // Idles every looper Robolectric knows about, not only the main one.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (RuntimeException e) {
                // a looper that quit meanwhile
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
