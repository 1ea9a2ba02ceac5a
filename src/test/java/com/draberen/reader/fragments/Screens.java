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

import com.draberen.reader.R;
import com.draberen.reader.activities.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import example.feed.FeedServer;

/** Drives the app's screens in tests: launch, background waits, started screens, finger drags. */
final class Screens {

    /** The launcher with the first-run license accepted: the home screen, its tabs loaded. */
    static MainActivity_ home() throws Exception {
        FeedServer.start();
        final MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> fragment(home) instanceof ExplorerFragment
                && ((ExplorerFragment) fragment(home)).interestRadioGroup.getChildCount() > 0);
        return home;
    }

    /** Lets background work (real threads) finish and post its results to the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 20 s). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return condition.call();
    }

    /** Opens the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The home tab showing the category with the given id, once its first page is listed. */
    static CateTimelineFragment tab(ExplorerFragment explorer, String cid) throws Exception {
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

    static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A finger drag from (x, y0) to (x, y1) in ten steps. */
    static void drag(View view, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y1, 0));
    }

    private Screens() {
    }
}
