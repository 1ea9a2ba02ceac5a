/*
 * Opens FontSizeActivity_ above a plain activity painted red and drags the decor view from its
 * left edge with synthetic touch events. press and release share the down and time fields, so the
 * final ACTION_UP belongs to the same gesture. release then advances the main looper by one second
 * so the settle or close animation runs. Native graphics mode makes drawing produce real pixels,
 * which lets the test see the previous screen beneath the sliding one.
 */
package com.draberen.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import smartisan.widget.TitleBar;

/**
 * The screens on BaseActivity slide back: a drag from the left edge moves the screen, shows the
 * previous screen beneath it and, let go far enough, closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideBackTest {

    private static final int PREVIOUS_COLOR = Color.RED;

    /** The font size screen opened over another screen, as the settings screen opens it. */
    private FontSizeActivity_ openOverPrevious() {
        // The previous screen is started first and filled with solid red, so red showing inside
        // the font screen's window marks that screen.
        Activity previous = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new View(previous);
        content.setBackgroundColor(PREVIOUS_COLOR);
        previous.setContentView(content);
        FontSizeActivity_ activity = Robolectric.buildActivity(FontSizeActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Set by press and read by release, so release must follow a press on the same decor.
     */
    private long down;
    private long time;

    private void press(View decor, float fromX, float toX) {
        float y = decor.getHeight() / 2f;
        down = time = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves 16 ms apart, spread evenly from fromX to toX; dragging from 2 to 258, for
        // example, puts the fifth move at 130.
        for (int i = 1; i <= 10; i++) {
            time += 16;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // held still before letting go, so the release carries no fling
        time += 300;
        decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, toX, y, 0));
    }

    private void release(View decor, float x) {
        decor.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x, decor.getHeight() / 2f, 0));
        // idleFor advances the main looper by a second of simulated time, so the animation has run
        // before the assertions read positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches depth first for a TextView with exactly this text. A match that is not shown makes
     * that branch false, and the search goes on to its siblings.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensWithTitleBarAndClosesOnDragFromLeftEdge() {
        FontSizeActivity_ activity = openOverPrevious();
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        assertTrue(titleBar.isShown());
        assertTrue(showsText(titleBar, activity.getString(R.string.font_size_title)));
        // the title bar is the top of the screen: no second status bar strip above it
        int[] bar = new int[2];
        int[] frame = new int[2];
        titleBar.getLocationInWindow(bar);
        activity.getSlideFrameLayout().getLocationInWindow(frame);
        assertEquals(frame[1], bar[1]);

        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        // The drag starts 2 px from the left edge and ends at 80% of the width. On a 480 px decor
        // that is 384, and the check below needs the screen's left edge past 240.
        press(decor, 2, width * 0.8f);
        View screen = activity.getSlideFrameLayout().getChildAt(0);
        assertTrue(screen.getLeft() > width / 2);
        Bitmap shot = Bitmap.createBitmap(width, decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // A quarter of the width lies left of the moved screen, so the pixel there is drawn from
        // beneath it and must be the previous screen's red.
        assertEquals(PREVIOUS_COLOR, shot.getPixel(width / 4, decor.getHeight() / 2));

        release(decor, width * 0.8f);
        // After release the screen has slid fully off, so its left edge equals the width.
        assertEquals(width, screen.getLeft());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFinishListenerThatAllowsItLetsTheDragClose() {
        FontSizeActivity_ activity = openOverPrevious();
        // A listener returning true leaves the normal close in place.
        activity.setOnSlideFinishListener(() -> true);
        View decor = activity.getWindow().getDecorView();
        press(decor, 2, decor.getWidth() * 0.8f);
        release(decor, decor.getWidth() * 0.8f);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortDragSettlesBackAndKeepsTheScreen() {
        FontSizeActivity_ activity = openOverPrevious();
        View decor = activity.getWindow().getDecorView();
        // A drag to 30% of the width falls short: the screen returns to left 0 and stays open.
        press(decor, 2, decor.getWidth() * 0.3f);
        release(decor, decor.getWidth() * 0.3f);

        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getSlideFrameLayout().getChildAt(0).getLeft());
    }
}
