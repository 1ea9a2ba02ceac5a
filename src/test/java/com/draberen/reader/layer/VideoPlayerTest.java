/*
 * Drives the video page's player under Robolectric much as a user would, through clicks, taps and
 * drags on its layers. Each test then checks the engine's state, the window's brightness and
 * orientation, and which layer views are visible. Before each test the page opens on a simulated
 * Wi-Fi connection. Time moves only through the rig's advance, settle and waitUntil, so every
 * assertion follows the clock step meant to produce it. The stall switch on TTVideoEngine is
 * static and so is shared across tests, which is why teardown clears it.
 */
package com.draberen.reader.layer;

import static com.draberen.reader.layer.VideoRig.advance;
import static com.draberen.reader.layer.VideoRig.drag;
import static com.draberen.reader.layer.VideoRig.engine;
import static com.draberen.reader.layer.VideoRig.enterFullScreen;
import static com.draberen.reader.layer.VideoRig.gestureLayer;
import static com.draberen.reader.layer.VideoRig.showToolbar;
import static com.draberen.reader.layer.VideoRig.layerView;
import static com.draberen.reader.layer.VideoRig.openVideoPage;
import static com.draberen.reader.layer.VideoRig.play;
import static com.draberen.reader.layer.VideoRig.pressBack;
import static com.draberen.reader.layer.VideoRig.settle;
import static com.draberen.reader.layer.VideoRig.tap;
import static com.draberen.reader.layer.VideoRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.draberen.reader.layer.util.ViewUtils;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The player's jobs on the video page, driven through its layers as a user would and read back
 * from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * A fresh page from the setup that runs before each test; all engine reads go through
     * engine(activity).
     */
    private VideoDetailActivity_ activity;

    @Before
    public void openOnWifi() {
        // The network is set before the page opens, so anything the page reads about the
        // connection while opening sees Wi-Fi; the traffic-tip test switches to mobile later, but
        // before it plays.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        activity = openVideoPage(VideoRig.VIDEO_ARTICLE);
    }

    @After
    public void restoreNetwork() {
        // The stall flag is static, so a test that left it on would stall the next one; JUnit runs
        // this even when the test failed.
        TTVideoEngine.setNetworkStalled(false);
        VideoRig.closeAll();
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported as connected and available, with subtype 0; only the
        // type differs between calls.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the clarity (or speed) menu from the fullscreen toolbar and returns its list. */
    private static RecyclerView openMenu(SimpleMediaView mediaView, int label) {
        showToolbar(mediaView);
        View button = layerView(mediaView, label);
        button.performClick();
        // Settling after the click lets the menu layer appear before the scan below reads
        // visibility.
        settle();
        // Every layer is scanned and the last visible one holding an options_rv list wins, so a
        // hidden layer with the same list is skipped; with no match this returns null.
        RecyclerView shown = null;
        for (int i = 0; i < mediaView.getLayerRootContainer().getChildCount(); i++) {
            View layer = mediaView.getLayerRootContainer().getChildAt(i);
            RecyclerView list = layer.findViewById(R.id.options_rv);
            if (list != null && layer.getVisibility() == View.VISIBLE) {
                shown = list;
            }
        }
        return shown;
    }

    @Test
    public void tappingTheCoverPlays() {
        SimpleMediaView mediaView = play(activity);
        advance(2000);
        assertTrue(engine(activity).getCurrentPosition() >= 2000);
        // The page's video is expected to last 95000 ms, the figure the seek and completion tests
        // build on.
        assertEquals(95000, engine(activity).getDuration());
        // Visibility is read from the cover image's parent, so the cover is expected to be hidden
        // at that container.
        assertEquals(View.GONE, ((View) layerView(mediaView, R.id.cover_drawee_view).getParent()).getVisibility());
    }

    @Test
    public void theToolbarPausesAndResumes() {
        SimpleMediaView mediaView = play(activity);
        View playButton = showToolbar(mediaView).findViewById(R.id.play_btn);
        playButton.performClick();
        waitUntil(() -> engine(activity).isPaused());
        // The position is taken only after the pause is confirmed; equal positions a second later
        // are the proof that playback stopped.
        int position = engine(activity).getCurrentPosition();
        advance(1000);
        assertEquals(position, engine(activity).getCurrentPosition());
        playButton.performClick();
        waitUntil(() -> engine(activity).isPlaying());
    }

    @Test
    public void aDragAndTheSeekBarSeek() {
        SimpleMediaView mediaView = play(activity);
        View gestures = gestureLayer(mediaView);
        // The drag runs at mid-height and is purely horizontal, unlike the vertical volume and
        // brightness drags below.
        float y = gestures.getHeight() / 2f;
        drag(gestures, gestures.getWidth() * 0.2f, y, gestures.getWidth() * 0.8f, y);
        // A drag over three fifths of the width seeks 30% of the 95 s further.
        waitUntil(() -> engine(activity).getCurrentPosition() > 25000);

        SeekBar seekBar = (SeekBar) showToolbar(mediaView).findViewById(R.id.seek_bar);
        tap(seekBar);
        // 47500 is half of the 95000 ms duration, so the tap is expected to seek near the bar's
        // middle, give or take 5 s.
        waitUntil(() -> Math.abs(engine(activity).getCurrentPosition() - 47500) < 5000);
    }

    @Test
    public void verticalDragsSetVolumeAndBrightnessInFullScreen() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        View gestures = gestureLayer(mediaView);
        float h = gestures.getHeight();
        float volume = engine(activity).getVolume();
        // An upward drag from 60% to 30% of the height on the right side must raise the volume.
        drag(gestures, gestures.getWidth() * 0.8f, h * 0.6f, gestures.getWidth() * 0.8f, h * 0.3f);
        assertTrue(engine(activity).getVolume() > volume);

        // A downward drag on the left side lowers brightness but must keep it inside [0.01, 1).
        drag(gestures, gestures.getWidth() * 0.2f, h * 0.4f, gestures.getWidth() * 0.2f, h * 0.6f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness >= 0.01f && brightness < 1f);

        pressBack(activity);
        // -1 is the window's no-override brightness, so leaving fullscreen hands brightness back
        // to the system.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aFirstUpwardDragBrightensTheScreen() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        View gestures = gestureLayer(mediaView);
        float h = gestures.getHeight();
        drag(gestures, gestures.getWidth() * 0.2f, h * 0.6f, gestures.getWidth() * 0.2f, h * 0.4f);
        // From the window's initial brightness, a first upward drag of a fifth of the height must
        // land above half.
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);
    }

    @Test
    public void theClarityMenuSwitchesTheStream() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        RecyclerView options = openMenu(mediaView, R.id.clarity_tv);
        // Three clarity choices are expected, the first and highest labelled "HD 720P".
        assertEquals(3, options.getChildCount());
        TextView highest = (TextView) options.getChildAt(0);
        assertEquals("HD 720P", highest.getText().toString());
        highest.performClick();
        waitUntil(() -> engine(activity).getResolution() == Resolution.SuperHigh);
        // Choosing a clarity must also set the automatic resolution, not just the current one.
        assertEquals(Resolution.SuperHigh, engine(activity).getAutoResolution());
        assertEquals(View.VISIBLE, layerView(mediaView, R.id.play_tips_tv).getVisibility());
    }

    @Test
    public void aTipMovesAboveTheToolbarWhenItShows() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        openMenu(mediaView, R.id.clarity_tv).getChildAt(0).performClick();
        View tip = (View) layerView(mediaView, R.id.play_tips_tv).getParent();
        // Settling first gives a baseline margin taken after the tip has laid out, before the
        // toolbar shows.
        settle();
        int margin = ((ViewGroup.MarginLayoutParams) tip.getLayoutParams()).bottomMargin;
        showToolbar(mediaView);
        // 400 ms is allowed for the tip to move up once the toolbar appears.
        advance(400);
        assertTrue(((ViewGroup.MarginLayoutParams) tip.getLayoutParams()).bottomMargin > margin);
    }

    @Test
    public void aLongStallOffersStandardDefinition() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        openMenu(mediaView, R.id.clarity_tv).getChildAt(0).performClick();
        waitUntil(() -> engine(activity).getResolution() == Resolution.SuperHigh);

        TTVideoEngine.setNetworkStalled(true);
        // A stall of 3100 ms must produce a tip with exactly one clickable link, which is then
        // clicked directly.
        advance(3100);
        TextView tip = layerView(mediaView, R.id.play_tips_tv);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tip);
        waitUntil(() -> engine(activity).getResolution() == Resolution.Standard);
        // Once on the standard stream the engine must no longer be loading.
        assertFalse(engine(activity).isLoading());
    }

    @Test
    public void theSpeedMenuChangesTheSpeed() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        RecyclerView options = openMenu(mediaView, R.id.speed_tv);
        // The third option is 1.5x, as the toolbar label check below confirms.
        options.getChildAt(2).performClick();
        settle();
        int position = engine(activity).getCurrentPosition();
        advance(2000);
        // At 1.5x, 2000 ms of clock adds 2000 × 1.5 = 3000 ms of video, within 50 ms.
        assertEquals(position + 3000, engine(activity).getCurrentPosition(), 50);
        assertEquals("1.5x", ((TextView) showToolbar(mediaView).findViewById(R.id.speed_tv)).getText().toString());
    }

    @Test
    public void fullScreenGoesInAndBackOut() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        assertTrue(engine(activity).isFullScreen());
        // In fullscreen the media view's grandparent is the window's decor view; after back it is
        // video_detail_view again.
        assertSame(activity.getWindow().getDecorView(), mediaView.getParent().getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        pressBack(activity);
        assertFalse(engine(activity).isFullScreen());
        // Back only leaves fullscreen; the activity keeps running and playback carries on.
        assertFalse(activity.isFinishing());
        assertSame(activity.findViewById(R.id.video_detail_view), mediaView.getParent().getParent());
        assertTrue(engine(activity).isPlaying());
    }

    @Test
    public void theMorePanelSetsVolumeBrightnessAndFit() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        showToolbar(mediaView);
        layerView(mediaView, R.id.show_more).performClick();
        settle();
        tap(layerView(mediaView, R.id.volume_seekbar));
        // A tap must set the volume to half the maximum, within one step.
        assertEquals(engine(activity).getMaxVolume() / 2, engine(activity).getVolume(), 1);
        tap(layerView(mediaView, R.id.brightness_seekbar));
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.05f);
        layerView(mediaView, R.id.fullscreen).performClick();
        // Each click on the fullscreen button toggles the texture layout, first to 2 and then back
        // to 0.
        assertEquals(2, mediaView.getPlayEntity().getPlaySettings().getTextureLayout());
        layerView(mediaView, R.id.fullscreen).performClick();
        assertEquals(0, mediaView.getPlayEntity().getPlaySettings().getTextureLayout());
    }

    @Test
    public void theEndOffersSharingAndReplay() {
        SimpleMediaView mediaView = play(activity);
        // Advancing by the full duration must bring playback to completion.
        advance(engine(activity).getDuration());
        assertTrue(engine(activity).isCompleted());
        View replay = layerView(mediaView, R.id.replay);
        // The end layer is checked at the replay button's grandparent.
        assertEquals(View.VISIBLE, ((View) replay.getParent().getParent()).getVisibility());
        RecyclerView targets = layerView(mediaView, R.id.share_items);
        assertTrue(targets.getAdapter().getItemCount() > 0);
        replay.performClick();
        waitUntil(() -> engine(activity).isPlaying());
        // Replay restarts from the beginning, so the position is under one second.
        assertTrue(engine(activity).getCurrentPosition() < 1000);
    }

    @Test
    public void mobileDataShowsTheTrafficTip() {
        // The shared tip flag is cleared so the tip is due on this play.
        ViewUtils.setTrafficTipStatus(false);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        SimpleMediaView mediaView = play(activity);
        View tip = (View) layerView(mediaView, R.id.video_warning_close).getParent();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Showing the tip records it in the flag.
        assertTrue(ViewUtils.getTrafficTipStatus());
        // After 2500 ms the tip must be gone while playback continues.
        advance(2500);
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(engine(activity).isPlaying());
    }

    @Test
    public void anErrorOffersRetry() {
        // The server property is saved, then replaced so that the play fails and the error layer
        // shows.
        String server = System.getProperty("reader.server");
        System.setProperty("reader.server", "http://127.0.0.1:9");
        SimpleMediaView mediaView = VideoRig.mediaView(activity);
        // Play is pressed on the fore-play container directly, so the failing source is used from
        // the first attempt.
        mediaView.getLayerForePlayContainer().findViewById(R.id.play_btn).performClick();
        View retry = layerView(mediaView, R.id.tv_click_to_retry);
        waitUntil(() -> ((View) retry.getParent()).getVisibility() == View.VISIBLE);
        // The server is restored before retrying, so the retry can succeed and hide the error
        // layer.
        System.setProperty("reader.server", server);
        retry.performClick();
        waitUntil(() -> engine(activity).isPlaying());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    @Test
    public void aStallShowsTheSpinnerUntilPlaybackGoesOn() {
        // The stall is set before playing, so the spinner shows from the start.
        TTVideoEngine.setNetworkStalled(true);
        SimpleMediaView mediaView = play(activity);
        View spinner = (View) layerView(mediaView, R.id.loading).getParent();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TTVideoEngine.setNetworkStalled(false);
        // Settling after the stall clears lets playback go on and the spinner hide.
        settle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void theToolbarHidesAfterThreeSecondsOverTheProgressLine() {
        SimpleMediaView mediaView = play(activity);
        View line = layerView(mediaView, R.id.video_bottom_progressbar);
        assertEquals(View.VISIBLE, line.getVisibility());
        View toolbar = showToolbar(mediaView);
        // The progress line and the toolbar swap places; one is hidden while the other shows.
        assertEquals(View.GONE, line.getVisibility());
        // 3500 ms is past the toolbar's three-second auto-hide, after which the line returns.
        advance(3500);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, line.getVisibility());
    }

    @Test
    public void onlyTheFirstFullScreenShowsTheGestureTip() {
        SimpleMediaView mediaView = enterFullScreen(play(activity));
        View tip = layerView(mediaView, R.id.gesture_tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        pressBack(activity);
        assertEquals(View.GONE, tip.getVisibility());
        enterFullScreen(mediaView);
        // Confirming the second entry rules out the tip staying hidden only because fullscreen
        // failed.
        assertTrue(engine(activity).isFullScreen());
        assertEquals(View.GONE, tip.getVisibility());
    }
}
