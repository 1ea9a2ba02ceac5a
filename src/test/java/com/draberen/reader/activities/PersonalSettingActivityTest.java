/*
 * Drives PersonalSettingActivity_ through four cases: signed out, signed in, logout and avatar
 * crop. FeedServer runs for the whole class, and the app is reset with its services started again
 * before every test. Sign-in goes through the account calls in login(), and the screen is opened
 * afterwards so it reads the state already set. Asynchronous results are awaited with idleUntil,
 * and activity results are handed back through the activity shadow.
 */
package com.draberen.reader.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.reader.FreshApp;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.services.UserDataService;
import com.draberen.reader.utils.UserUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import example.feed.FeedServer;
import smartisan.app.MenuDialog;

/**
 * The older settings screen, which only an intent reaches, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FeedServer.stop();
    }

    @Before
    public void fresh() throws Exception {
        // The reset runs first and initServices second, so the services start on the state the
        // reset left behind.
        FreshApp.reset();
        ((ReaderApplication) app).initServices();
    }

    /**
     * Polls up to 500 times, draining the main looper and sleeping 10 ms on each pass, so
     * background work gets about five seconds of sleep in all. The final assertEquals runs the
     * condition once more and fails the test if it is still false.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, condition.call());
    }

    private PersonalSettingActivity_ open() {
        // The screen is built from an explicit intent, and setup() runs create, start and resume
        // before any view is read.
        return Robolectric.buildActivity(PersonalSettingActivity_.class,
                new Intent(app, PersonalSettingActivity_.class)).setup().get();
    }

    @Test
    public void signedOutItOffersLoginAndTheFontRowOpensTheFontScreen() throws Exception {
        PersonalSettingActivity_ settings = open();
        shadowOf(getMainLooper()).idle();
        assertEquals("Settings", settings.titleView.getText().toString());
        assertEquals(View.VISIBLE, settings.loginTextLayout.getVisibility());
        assertEquals(View.GONE, settings.privateListLayout.getVisibility());
        assertEquals(View.GONE, settings.logoutButton.getVisibility());
        assertEquals("As the system", settings.currentFontSizeView.getText().toString());

        // The font row uses a plain start, while the login row starts for a result, so each one is
        // taken from its own shadow queue.
        settings.findViewById(R.id.current_font_set).performClick();
        assertEquals(FontSizeActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.loginTextLayout.performClick();
        assertEquals(LoginCloudActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private void login() throws Exception {
        UserStore.addUser(app, "+86 13800000000", "secret1");
        // A one-element array lets the anonymous callback set the flag, because a captured local
        // must be effectively final.
        final boolean[] done = {false};
        e.b(app).b("+86 13800000000", "secret1", null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
                // Only d sets the flag; a leaves it false, so if that path runs, idleUntil runs
                // out of passes and fails.
                done[0] = true;
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
            }
        });
        idleUntil(() -> done[0]);
    }

    @Test
    public void signedInItShowsTheUserAndLogoutEndsTheSession() throws Exception {
        login();
        // The ticket is read after login and before logout, so the last assertion can try to end
        // that same session a second time.
        String ticket = UserUtils.getUserTicket();
        // A ticket kept from an earlier logout that failed.
        UserUtils.setUserLogoutFailedTicket("0");

        PersonalSettingActivity_ settings = open();
        // The name is filled in asynchronously, so the test waits for the exact text instead of
        // reading it once.
        idleUntil(() -> "User 0000".contentEquals(settings.userNameView.getText()));
        assertEquals(View.VISIBLE, settings.privateListLayout.getVisibility());
        assertEquals(View.GONE, settings.loginTextLayout.getVisibility());

        settings.logoutButton.performClick();
        // The logout button only opens a confirming MenuDialog; nothing changes until its btn_ok
        // is clicked.
        MenuDialog confirm = (MenuDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // Polling e.a(app).b() until it returns false waits for the logout to finish before the
        // toast and the layouts are checked.
        idleUntil(() -> !e.a(app).b());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.loginTextLayout.getVisibility());
        assertEquals(View.GONE, settings.logoutButton.getVisibility());
        // The account server ended the session, so the kept ticket is cleared, and the session
        // is not there to end twice.
        idleUntil(() -> UserUtils.getUserLogoutFailedTicket().isEmpty());
        assertFalse(UserDataService.getInstance(app).logout(ticket));
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        login();
        PersonalSettingActivity_ settings = open();
        ShadowActivity.IntentForResult crop = pickAPhoto(settings);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        // The 144 by 144 bitmap is returned under the data extra; the next test shows that a crop
        // result without this extra changes nothing.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        idleUntil(() -> e.a(app).getAvatarUrl() != null);
        assertEquals("Avatar changed", ShadowToast.getTextOfLatestToast());
        // The avatar URL is then opened over HTTP and must answer 200 with a PNG content type.
        HttpURLConnection avatar = (HttpURLConnection) new URL(e.a(app).getAvatarUrl()).openConnection();
        assertEquals(200, avatar.getResponseCode());
        assertEquals("image/png", avatar.getContentType());
    }

    @Test
    public void aCropThatAnswersWithoutAPictureLeavesTheAvatarAsItWas() throws Exception {
        login();
        PersonalSettingActivity_ settings = open();
        ShadowActivity.IntentForResult crop = pickAPhoto(settings);
        // An empty result intent with RESULT_OK carries no data extra, and one main-looper pass is
        // enough to show the avatar URL stays null.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        assertEquals(null, e.a(app).getAvatarUrl());
    }

    /** Picks a gallery photo on the screen and returns the crop it then asks for. */
    private static ShadowActivity.IntentForResult pickAPhoto(PersonalSettingActivity_ settings) {
        settings.pickPhoto();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The gallery pick is answered with a content URI. The screen responds by starting a
        // second activity for a result, the crop, which is returned to the caller without being
        // answered.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return shadowOf(settings).getNextStartedActivityForResult();
    }
}
