/*
 * A start-up run for inspection rather than checking: it starts FeedServer, resolves the launcher
 * activity from the manifest, builds it, accepts the license dialog and prints the visible texts
 * and screenshots of both screens. settle follows each step because the app's background work uses
 * real threads, so both the looper clock and wall time have to move. Native graphics mode makes
 * draw produce real pixels for the PNGs.
 */
package com.draberen.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import example.feed.FeedServer;

/**
 * Starts the app as a user would: the feed stand-in server runs, the manifest's launcher intent
 * opens its activity under ReaderApplication_, the first-run license dialog is shown and its OK
 * pressed, and the home feed comes up. Saves target/start-license.png and target/start-home.png
 * and prints the texts on screen. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void stopServer() {
        // In @After, so the server stops even when the run fails partway.
        FeedServer.stop();
    }

    @Test
    public void start() throws Exception {
        // Prints whatever start returns, so the output shows which server the app talked to.
        System.out.println("feed server: " + FeedServer.start());
        // setPackage limits resolution to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first match is taken; an app without a launcher activity fails here with an index
        // error.
        String name = found.get(0).activityInfo.name;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, launcher.setClassName(RuntimeEnvironment.getApplication(), name));
        Activity activity = controller.setup().get();
        settle();

        // The latest dialog is taken to be the license one, since it is the first dialog the
        // launch shows.
        Dialog license = ShadowDialog.getLatestDialog();
        print("license dialog", license.getWindow().getDecorView());
        save(license.getWindow().getDecorView(), "start-license.png");
        ((AlertDialog) license).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        print("home", activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), "start-home.png");
    }

    /** Lets background work (real threads) finish and its results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds give about 2 s on both the looper clock and the wall clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(String title, View root) {
        System.out.println("--- " + title + " ---");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the printout shows only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, String fileName) throws Exception {
        // A view that was never laid out reports a size of 0, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        File out = new File("target", fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getPath());
    }
}
