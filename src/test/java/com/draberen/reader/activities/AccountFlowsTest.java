/*
 * Walks sign-in tasks through the reader's own screens: SMS and password login, choosing a country
 * code, the country letter bar, nickname and avatar changes, logout, and the visitor prompts that
 * lead to login. next builds the activity that the last startActivity asked for, and idleUntil
 * runs the main looper while real threads finish, failing after 500 rounds. FeedServer runs once
 * for the whole class, and each test clears only the database helper singleton. Tests that need a
 * signed-in user call logIn before opening any screen.
 */
package com.draberen.reader.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.account.ChooseCountryActivity;
import com.draberen.reader.account.Country;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.events.RidHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import example.feed.FeedServer;
import smartisan.app.MenuDialog;
import smartisan.widget.letters.QuickBarEx;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sign-in jobs through the app's own screens, against the account SDK stand-in. Me is opened the
 * way the home screen's left title button opens it (ComponentActivity type 10).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    /**
     * Always sent as "+86 " plus this number, or typed into the login screens without the area
     * code.
     */
    private static final String PHONE = "13800000000";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the condition holds; background tasks run on real threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // idle runs only tasks already due and does not move the clock, so 500 rounds with 10 ms
        // sleeps take at least 5 s of wall time.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            // The condition is checked after each idle, so results posted by background threads
            // are seen as soon as they reach the main thread.
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Creates the activity that the last start asked for. */
    static Activity next(Activity from) {
        // This consumes the next started intent, so calling next twice moves on to the following
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    @BeforeClass
    public static void startServer() {
        // Once per class, so all tests share one server.
        FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FeedServer.stop();
    }

    /** The helper is a singleton; each test has a fresh app and data folder. */
    @Before
    public void freshDatabase() throws Exception {
        // The helper singleton would still point to the previous test's database in the old data
        // folder.
        Field instance = ReaderDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Me, with the services the home screen starts. */
    private Activity openMe() {
        ((ReaderApplication) app).initServices();
        // Type 10 is the screen the home title bar's left button opens.
        Intent intent = new Intent(app, ComponentActivity.class).putExtra("fragment_container", 10);
        return Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
    }

    /** A user with a password, logged in through the SDK as a login screen does. */
    private void logIn() throws Exception {
        // The user is stored as "+86 " plus the number, the form the login screens send for the
        // default area code.
        UserStore.addUser(app, "+86 " + PHONE, "secret1");
        // A one-element array lets the callback set a flag the lambda below can read.
        final boolean[] done = {false};
        e.b(app).b("+86 " + PHONE, "secret1", null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
                // Only d sets done; if the other callback is called instead, the wait below times
                // out.
                done[0] = true;
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
            }
        });
        idleUntil(() -> done[0]);
    }

    static String lastSmsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AccountSdk");
        // The code is the last space-separated word of the newest AccountSdk log line; for
        // example, a line ending in " 4821" gives "4821". There must be at least one such line.
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    @Test
    public void smsLoginWithTheSentCodeSucceedsAndAWrongCodeIsRefused() throws Exception {
        Activity me = openMe();
        // Before any login, Me shows the login row.
        assertEquals(View.VISIBLE, me.findViewById(R.id.uercenter_logintext_rl).getVisibility());
        me.findViewById(R.id.uercenter_logintext_rl).performClick();
        final QuickLoginActivity_ login = (QuickLoginActivity_) next(me);

        login.loginName.setText(PHONE);
        login.licenseCheckBox.setChecked(true);
        // Checking the license box first, as a user would, lets the code request go through.
        login.smsRefreshView.performClick();
        idleUntil(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays disabled while the countdown runs.
        assertFalse(login.smsRefreshView.isEnabled());
        String code = lastSmsCode();
        // The code can be asked for again once the 60 s countdown has run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(login.smsRefreshView.isEnabled());
        // 30 s plus 31 s is 61 s, just past the 60 s countdown, so the button is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(login.smsRefreshView.isEnabled());
        assertEquals(app.getString(R.string.login_fetch_retry), login.smsRefreshView.getText().toString());

        // Adds 1 modulo 10000 and pads to four digits, so the wrong code always differs yet keeps
        // the form: "1234" becomes "1235" and "9999" becomes "0000".
        login.loginPassword.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        login.loginButton.performClick();
        idleUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.a(app).b());
        // After a refused code the screen stays open for another try.
        assertFalse(login.isFinishing());

        login.loginPassword.setText(code);
        login.loginButton.performClick();
        idleUntil(login::isFinishing);
        assertTrue(e.a(app).b());
        // BlankModel follows 500 ms later; Me shows the new user.
        idleUntil(() -> me.findViewById(R.id.uercenter_logintext_rl).getVisibility() == View.GONE);
        // Me shows the new user's name once the row is hidden.
        assertEquals("User 0000", ((TextView) me.findViewById(R.id.usercenter_name_tv)).getText().toString());
    }

    @Test
    public void passwordLoginChecksTheStoredPassword() throws Exception {
        UserStore.addUser(app, "+86 " + PHONE, "secret1");
        QuickLoginActivity_ quick = Robolectric.buildActivity(QuickLoginActivity_.class).setup().get();
        // The international login view opens LoginCloudActivity_ and closes the quick login.
        quick.internationalLoginView.performClick();
        final LoginCloudActivity_ login = (LoginCloudActivity_) next(quick);
        assertTrue(quick.isFinishing());

        login.loginName.setText(PHONE);
        login.licenseCheckBox.setChecked(true);
        login.loginPassword.setText("secret2");
        login.loginButton.performClick();
        // The stored password is compared on every try; a wrong one leaves only the toast.
        idleUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.a(app).b());

        login.loginPassword.setText("secret1");
        login.loginButton.performClick();
        idleUntil(login::isFinishing);
        assertTrue(e.a(app).b());
    }

    @Test
    public void theChosenCountryCodeComesBackToTheLoginScreen() throws Exception {
        QuickLoginActivity_ login = Robolectric.buildActivity(QuickLoginActivity_.class).setup().get();
        // The screen starts with the +86 area code.
        assertEquals("+86", login.areaCodeView.getText().toString());
        login.countryLayout.performClick();
        // Peeked rather than taken, so next can still consume the same start; the request intent
        // is needed later to return the result.
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        ChooseCountryActivity choose = (ChooseCountryActivity) next(login);

        ListView list = choose.findViewById(R.id.section_list_view);
        int japan = 0;
        // A linear search for the row whose Country is named Japan.
        while (!"Japan".equals(((Country) list.getItemAtPosition(japan)).name)) {
            japan++;
        }
        list.performItemClick(null, japan, 0);
        assertTrue(choose.isFinishing());
        ShadowActivity chosen = shadowOf(choose);
        // Results are not routed between activities here, so the chooser's result code and intent
        // are handed back to the login screen by hand.
        shadowOf(login).receiveResult(request.intent, chosen.getResultCode(), chosen.getResultIntent());

        assertEquals("+81", login.areaCodeView.getText().toString());
        login.loginName.setText("9012345678");
        login.smsRefreshView.performClick();
        idleUntil(() -> !ShadowLog.getLogsForTag("AccountSdk").isEmpty());
        // The code request logs the area code, a space and the typed number.
        assertTrue(ShadowLog.getLogsForTag("AccountSdk").get(0).msg.contains("+81 9012345678"));
    }

    @Test
    public void theCountryLetterBarShowsEachLetterOnceWithDotsBetween() {
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        // A canvas without a bitmap; ShadowCanvas still records each drawn text and what was
        // drawn.
        Canvas canvas = new Canvas();
        ((QuickBarEx) choose.findViewById(R.id.letter_bar)).getLetterBar().draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);

        // The default screen is too short for all 27 entries, so every fourth letter and "#" show.
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            letters.append(drawn.getDrawnTextEvent(i).text);
        }
        // Every fourth letter from A gives A, E, I, M, Q, U, Y, then "#", which is 8 entries.
        assertEquals("AEIMQUY#", letters.toString());
        // Splitting on the marker gives one more part than there are markers, so 7 means one dot
        // between each pair of the 8 entries.
        assertEquals(7, drawn.getDescription().split("letters_bar_dot").length - 1);
    }

    @Test
    public void theNewNicknameIsSaved() throws Exception {
        logIn();
        Activity me = openMe();
        me.findViewById(R.id.usercenter_userinfo_rl).performClick();
        Activity settings = next(me);
        settings.findViewById(R.id.usercenter_modify_name_rl).performClick();
        final SetNickNameActivity_ nickname = (SetNickNameActivity_) next(settings);

        TextView input = nickname.findViewById(R.id.editNickname);
        // The input drops "#", so the field already holds "Reader1" before saving.
        input.setText("Reader#1");
        assertEquals("Reader1", input.getText().toString());
        nickname.findViewById(R.id.doneBtn).performClick();
        idleUntil(nickname::isFinishing);

        // The new name reaches the SDK user and both screens that are still open, without
        // reopening them.
        assertEquals("Reader1", e.a(app).getScreenName());
        assertEquals("Reader1", ((TextView) settings.findViewById(R.id.usercenter_name_tv)).getText().toString());
        assertEquals("Reader1", ((TextView) me.findViewById(R.id.usercenter_name_tv)).getText().toString());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
        logIn();
        // Only the write permission is granted, which the cropped file on external storage needs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity me = openMe();
        me.findViewById(R.id.usercenter_userinfo_rl).performClick();
        Activity settings = next(me);

        settings.findViewById(R.id.usercenter_modify_avatar_rl).performClick();
        ListView menu = ((MenuDialog) ShadowDialog.getLatestDialog()).getListView();
        // Menu item 1 is the gallery entry; its tap starts an ACTION_PICK for a result.
        menu.getAdapter().getView(1, null, menu).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));

        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries no data, so the test writes the 3-byte file the app reads after
        // cropping.
        File cropped = new File(Environment.getExternalStorageDirectory(), "reader_cropped.jpg");
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> "Avatar changed".equals(ShadowToast.getTextOfLatestToast()));

        // The avatar URL is a file URI; its file holds the same 3 bytes that the crop produced.
        File kept = new File(Uri.parse(e.a(app).getAvatarUrl()).getPath());
        assertTrue(kept.exists());
        assertEquals(3, kept.length());
    }

    @Test
    public void logoutReturnsMeToLoggedOut() throws Exception {
        logIn();
        Activity me = openMe();
        // A logged-in user's Me hides the login row.
        assertEquals(View.GONE, me.findViewById(R.id.uercenter_logintext_rl).getVisibility());
        me.findViewById(R.id.usercenter_userinfo_rl).performClick();
        Activity settings = next(me);

        settings.findViewById(R.id.usercenter_logout_btn).performClick();
        // Logout asks for confirmation; btn_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(settings::isFinishing);

        assertFalse(e.a(app).b());
        // Me, which is still open, shows the login row again without being recreated.
        assertEquals(View.VISIBLE, me.findViewById(R.id.uercenter_logintext_rl).getVisibility());
    }

    @Test
    public void aVisitorsToastOffersLogin() throws Exception {
        // What a visitor's subscription posts, on the screen in front.
        openMe();
        // A RidHolder posted on the default EventBus makes the screen in front show its notice and
        // toast.
        EventBus.getDefault().post(new RidHolder(R.string.sub_success));
        shadowOf(getMainLooper()).idle();

        TextView notice = null;
        // The notice is added straight to the window manager, so it is looked up among that
        // manager's views, not in an activity's layout.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof TextView && app.getString(R.string.visitor_notify_title).equals(((TextView) view).getText().toString())) {
                notice = (TextView) view;
            }
        }
        notice.performClick();
        // The login is started from the app context, since the notice belongs to no activity.
        assertEquals(QuickLoginActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The subscription's own message still appears as a toast.
        assertEquals(app.getString(R.string.sub_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVisitorLimitDialogOffersLogin() throws Exception {
        // launch is called with the app context, so type 1 must be started in a new task.
        VisitorAlertActivity.launch(1, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        VisitorAlertActivity_ alert = Robolectric.buildActivity(VisitorAlertActivity_.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The subscribe limit message is formatted with the limit 50.
        assertEquals(app.getString(R.string.visitor_subscribe_warning_msg, 50), shadowOf(dialog).getMessage().toString());

        // A second launch with the collection limit (a visitor who has collected) replaces the dialog.
        Article article = new Article();
        article.setAid("a1");
        // One collected article makes this a visitor who has collected something.
        CollectionDao.insertArticle(app, article);
        // Type 2 comes through onNewIntent on the same instance rather than by creating a new one.
        alert.onNewIntent(new Intent(app, VisitorAlertActivity_.class).putExtra("type", 2));
        final String collectLimit = app.getString(R.string.visitor_collect_warning_msg, 50);
        // The message changes only after background work, so the test waits for the latest dialog
        // to show the collect limit.
        idleUntil(() -> collectLimit.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The positive button closes the alert screen and opens the quick login.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        assertEquals(QuickLoginActivity_.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }
}
