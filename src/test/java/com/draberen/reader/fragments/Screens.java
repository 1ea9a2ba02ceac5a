/*
 * Test helpers that keep a stack of Robolectric ActivityControllers standing for the app's task:
 * home resets it with the launcher, next pushes the screen the front one started, and back pops
 * it. Background work runs on real threads, so settle and until alternate idling the main looper
 * with real sleeps. fragment and tab find fragments on these screens, and drag sends synthetic
 * touch sequences.
 */
package com.draberen.reader.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.reader.FreshApp;
import com.draberen.reader.R;
import com.draberen.reader.activities.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;

import example.feed.FeedServer;

/**
 * Drives the app's screens in tests as the system would: launch, the screens they start (the one
 * below goes to the background), back, background waits and finger drags.
 */
final class Screens {
    /**
     * Used as a stack: peek is the front screen, and home clears it for each test.
     */
    private static final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
    /**
     * Counts launches across tests so each one moves the clock on further: 1 hour, then 2, and so
     * on.
     */
    private static int launches;

    /** The launcher with the first-run license accepted: the home screen, its tabs loaded. */
    static MainActivity_ home() throws Exception {
        // The server must run before setup, since the home screen requests its feeds as it starts.
        FeedServer.start();
        shown.clear();
        FreshApp.reset();
        // The clock starts over with each test while the app's statics stay; moving it on keeps
        // the click throttle's last click from an earlier test in the past.
        ShadowSystemClock.advanceBy(Duration.ofHours(++launches));
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        shown.push(controller);
        final MainActivity_ home = controller.get();
        // The license dialog comes on a first run; the app's statics may remember an earlier one.
        until(() -> ShadowDialog.getLatestDialog() != null || fragment(home) instanceof ExplorerFragment);
        // A dialog kept from an earlier launch but no longer showing is not clicked.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Home counts as ready once the ExplorerFragment has filled its interest radio group.
        until(() -> fragment(home) instanceof ExplorerFragment
                && ((ExplorerFragment) fragment(home)).interestRadioGroup.getChildCount() > 0);
        return home;
    }

    /** Opens the screen the front one started last and sends the front one to the background. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        // The last app screen started; system screens (the permission prompt) are passed over.
        Intent intent = null;
        // Drains every started intent and keeps the last one that names a component; if none does,
        // intent stays null and the lines below throw, so next must follow a click that started an
        // app screen.
        for (Intent i; (i = shadowOf(shown.peek().get()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                intent = i;
            }
        }
        // Paused and stopped but not destroyed, so back can restart it.
        shown.peek().pause().stop();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume with the started intent.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.push(controller);
        settle();
        return controller.get();
    }

    /** Leaves the front screen as the back key does; the one below comes to the front. */
    static void back() throws Exception {
        ActivityController<? extends Activity> top = shown.pop();
        // finish comes first so the screen is finishing when its lifecycle is driven to destroy.
        top.get().finish();
        top.pause().stop().destroy();
        // The screen below goes through restart, start and resume, as it does when returned to.
        shown.peek().restart().start().resume();
        settle();
    }

    /** Hands the front screen the intent it started last, as the system does for one already on top. */
    static void newIntent() throws Exception {
        // Reading the started intent also removes it from the shadow's queue.
        shown.peek().newIntent(shadowOf(shown.peek().get()).getNextStartedActivity());
        settle();
    }

    /** Lets background work (real threads) finish and post its results to the main thread. */
    static void settle() throws InterruptedException {
        // Ten rounds: one second of looper time and about 300 ms of real time for background
        // threads.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 20 s). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 100 ms looper time and 100 ms sleep; the final check is returned so
        // the caller decides whether a timeout fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return condition.call();
    }

    static Fragment fragment(Activity activity) {
        // Every screen here holds its main fragment in the fragment_container view.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The home tab showing the category with the given id, once its first page is listed. */
    static CateTimelineFragment tab(ExplorerFragment explorer, String cid) throws Exception {
        // A one-element array lets the lambda store its match; if several pages match, the last
        // one wins.
        final CateTimelineFragment[] found = new CateTimelineFragment[1];
        until(() -> {
            for (Fragment page : explorer.getChildFragmentManager().getFragments()) {
                if (page instanceof CateTimelineFragment && ((CateTimelineFragment) page).adapter != null
                        && ((CateTimelineFragment) page).adapter.getCount() > 0
                        && cid.equals(((CateTimelineFragment) page).category.getCid())) {
                    found[0] = (CateTimelineFragment) page;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger drag from (x0, y0) to (x1, y1) in ten steps. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share down time t; moves come every 10 ms and the up at 110 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Only static helpers, so no instances.
     */
    private Screens() {
    }
}
