/*
 * Starts the app from a reset state against the local feed server, opens the home screen and takes
 * one video row of the Video tab through inline play, fullscreen, back and playback to its end.
 * Time and player actions go through the VideoRig helpers. Each wait is a bounded loop of
 * advance(100) steps, so a screen that never loads fails at the next lookup instead of hanging.
 */
package com.draberen.reader.layer;

import static com.draberen.reader.layer.VideoRig.advance;
import static com.draberen.reader.layer.VideoRig.layerView;
import static com.draberen.reader.layer.VideoRig.play;
import static com.draberen.reader.layer.VideoRig.pressBack;
import static com.draberen.reader.layer.VideoRig.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.draberen.reader.FreshApp;
import com.draberen.reader.R;
import com.draberen.reader.activities.MainActivity_;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import example.feed.FeedServer;

/** A video row of the home feed plays inline, goes fullscreen and back, and ends on sharing. */
@RunWith(RobolectricTestRunner.class)
public class VideoRowTest {

    @Test
    public void aVideoRowPlaysInTheList() throws Exception {
        FreshApp.reset();
        FeedServer.start();
        // setup() runs the activity through create, start and resume, so the home window exists
        // before the first settle.
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The home opens on its picks; the video rows are in the Video tab.
        ArrayList<View> tabs = new ArrayList<>();
        // Stops as soon as a view with the text is found, or after 50 steps; with no match tabs
        // stays empty and get(0) below throws IndexOutOfBoundsException.
        for (int i = 0; i < 50 && tabs.isEmpty(); i++) {
            advance(100);
            home.getWindow().getDecorView().findViewsWithText(tabs, "Video", View.FIND_VIEWS_WITH_TEXT);
        }
        tabs.get(0).performClick();
        for (int i = 0; i < 50 && VideoRig.mediaView(home) == null; i++) {
            advance(100);
        }

        SimpleMediaView row = play(home);
        // The row's grandparent is kept so the check after back can prove the player view returned
        // to the same list container.
        View list = (View) row.getParent().getParent();
        VideoRig.enterFullScreen(row);
        assertTrue(row.getVideoStateInquirer().isFullScreen());
        pressBack(home);
        assertFalse(row.getVideoStateInquirer().isFullScreen());
        assertEquals(list, row.getParent().getParent());

        // Advancing by the duration the player reports is what brings playback to completion.
        advance(row.getVideoStateInquirer().getDuration());
        assertTrue(row.getVideoStateInquirer().isCompleted());
        assertEquals(View.VISIBLE, ((View) layerView(row, R.id.replay).getParent().getParent()).getVisibility());
    }
}
