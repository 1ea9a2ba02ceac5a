/*
 * Launches MainActivity_ with the package's launch intent against FeedServer and checks the
 * first-run paths. Accepting the license gives the explorer home with the server's article titles,
 * starts background fetches, and makes later launches skip the dialog. Declining twice gives
 * visitor mode, whose right button leads back through the license to the full home. The polling
 * loops advance the looper clock and sleep in turn, because results arrive from real threads; the
 * qualifiers fix the screen size.
 */
package com.draberen.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.fragments.ExplorerFragment_;
import com.draberen.reader.fragments.VisitorFragment_;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.feed.FeedServer;
import smartisan.widget.TitleBar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // The server starts before each test and stops after it, so no test depends on the state
        // another test left on it.
        FeedServer.start();
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    private MainActivity_ launch() {
        // The launch intent comes from the manifest, so the launcher entry is tested as well.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, launcher).setup().get();
        // Idling shows the first-run dialog before the caller presses a button.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the pressed button posted, such as the next dialog or the fragment
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock) while background work answers, until rows show. */
    private static List<String> rowsOf(View root) throws InterruptedException {
        // Polls for up to 100 rounds (10 s of looper time and at least 3 s of wall time) until
        // some list has data rows; if none appear it does not fail, it just collects texts anyway.
        for (int i = 0; i < 100 && visibleRows(root) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // One more second lets rows that arrive after the first ones appear before texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static int visibleRows(View view) {
        // Counts adapter items minus header and footer views, so a list that shows only its
        // headers counts as 0; isShown also requires every ancestor to be visible.
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            return list.getAdapter() == null ? 0
                    : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += visibleRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Empty texts are kept as well; callers only look for given strings.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> serverTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        // Reads the same data.json resource the server serves, so the expected titles always match
        // what the server sends.
        JsonNode data = new ObjectMapper().readTree(FeedServer.class.getResourceAsStream("/example/feed/data.json"));
        for (JsonNode article : data.get("articles")) {
            titles.add(article.get("title").asText());
        }
        return titles;
    }

    @Test
    public void acceptingTheLicenseOpensTheHomeFeedAndLaterLaunchesGoStraightHome() throws Exception {
        MainActivity_ first = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.fragment instanceof ExplorerFragment_);
        List<String> home = rowsOf(first.getWindow().getDecorView());
        // "Picks" is a heading on the explorer home.
        assertTrue(home.contains("Picks"));
        // removeAll returns true if at least one server title is on screen, so not every article
        // has to be shown.
        assertTrue(home.removeAll(serverTitles()));

        // the services fetched the page script and stored the server's settings
        File script = new File(app.getFilesDir(), "app.js");
        // Waits until both the page script and the stored setting exist, because the two fetches
        // finish independently.
        for (int i = 0; i < 100 && !(script.length() > 0
                && PreferenceManager.getDefaultSharedPreferences(app).contains("feed_banner_count")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(script.length() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("feed_banner_count"));

        // Reset so that getLatestDialog reports only dialogs from the second launch.
        ShadowDialog.reset();
        MainActivity_ second = launch();
        // No dialog means the accepted license was remembered across launches.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.fragment instanceof ExplorerFragment_);

        // the title bar: left opens Me (10), right the subscription centre (20), search (80)
        TitleBar bar = second.getTitleBar();
        // The left button is the first child of the title bar's first child group; the two right
        // buttons are action views 0 and 1.
        View[] buttons = {((ViewGroup) bar.getChildAt(0)).getChildAt(0), bar.getActionView(0), bar.getActionView(1)};
        int[] types = {10, 20, 80};
        for (int i = 0; i < buttons.length; i++) {
            // Moves the clock 600 ms before each click, so the clicks are spaced apart in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            buttons[i].performClick();
            Intent opened = shadowOf(second).getNextStartedActivity();
            assertEquals(ComponentActivity.class.getName(), opened.getComponent().getClassName());
            // Each button opens ComponentActivity, with the screen type in the
            // "fragment_container" extra.
            assertEquals(types[i], opened.getIntExtra("fragment_container", 0));
        }
    }

    @Test
    public void decliningTheLicenseOffersVisitorModeWithItsOwnHome() throws Exception {
        MainActivity_ activity = launch();
        // The first negative declines the license, and the second declines the dialog that follows
        // it.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((ComponentActivity<?>) activity).fragment instanceof VisitorFragment_);
        List<String> visitorHome = rowsOf(activity.getWindow().getDecorView());
        // The visitor home shows the visitor_model label.
        assertTrue(visitorHome.contains(activity.getString(R.string.visitor_model)));
        assertTrue(visitorHome.removeAll(serverTitles()));

        // its right button offers the full mode, which asks for the license again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Action view 0 is the visitor home's right button.
        activity.getTitleBar().getActionView(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Two positives accept the full-mode offer and then the license it asks for again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.fragment instanceof ExplorerFragment_);
    }
}
