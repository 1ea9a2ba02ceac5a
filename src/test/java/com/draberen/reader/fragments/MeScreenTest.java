package com.draberen.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.reader.R;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.activities.QuickLoginActivity_;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import example.feed.FeedServer;

/** The Me screen, reached from the home screen's left title-bar button, and the jobs of its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeScreenTest {

    private MainActivity_ home;

    @Before
    public void startApp() throws Exception {
        // Clicks of an earlier test (its clock is gone) must not throttle this one's.
        for (java.lang.reflect.Field last : new java.lang.reflect.Field[]{
                ClickThrottle.class.getDeclaredField("lastClickTime"), CommonUtils.class.getDeclaredField("lastRapidClick")}) {
            last.setAccessible(true);
            last.setLong(null, -500L);
        }
        FeedServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        ComponentActivity<?> me = openMe();
        assertEquals("v1.5.15", ((TextView) me.findViewById(R.id.setting_check_update).findViewById(R.id.text)).getText());

        assertEquals(20, typeOpenedBy(me, R.id.usercenter_subscribe_list_rl));
        assertEquals(50, typeOpenedBy(me, R.id.usercenter_collection_list_rl));
        assertEquals(60, typeOpenedBy(me, R.id.usercenter_history_list_rl));
        assertEquals(30, typeOpenedBy(me, R.id.usercenter_read_interest));
        assertEquals(90, typeOpenedBy(me, R.id.policies));
        assertEquals(100, typeOpenedBy(me, R.id.system_setting));
        assertEquals(QuickLoginActivity_.class.getName(), click(me, R.id.uercenter_logintext_rl).getComponent().getClassName());
        // Logged out, the user row asks for a login too.
        assertEquals(QuickLoginActivity_.class.getName(), click(me, R.id.usercenter_userinfo_rl).getComponent().getClassName());

        Intent feedback = click(me, R.id.setting_feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("custom", feedback.getStringExtra("theme_style"));
        assertEquals(me.getPackageName(), feedback.getStringExtra("package_name"));

        assertEquals(me.getString(R.string.contact_website_content_value),
                click(me, R.id.official_website).getData().toString());

        // The WeChat row offers to copy the account name.
        click(me, R.id.contact_wx);
        View copy = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.getString(R.string.contact_weixin_content), clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void aReadArticleShowsInHistoryAndClearingEmptiesIt() throws Exception {
        Article read = readFirstPick();
        ComponentActivity<?> history = open(openMe(), R.id.usercenter_history_list_rl);
        HistoryListFragment list = (HistoryListFragment) fragment(history);
        // A day header, then the article.
        assertEquals(read.getAid(), list.adapter.getModel(1).getAid());
        ListView rows = list.listView.getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        assertEquals("intent_from_history_list", shadowOf(history).getNextStartedActivity().getStringExtra("article_from"));

        history.getTitleBar().getActionView(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(0, ArticleHistoryDao.countAll(history));
        assertEquals(View.VISIBLE, list.emptyMessageView.getVisibility());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
        ComponentActivity<?> me = openMe();
        click(me, R.id.setting_check_update);
        assertEquals(me.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

        // An older install is offered the server's version; its button opens the download page.
        shadowOf(me.getPackageManager()).getInternalMutablePackageInfo(me.getPackageName()).versionCode = 1514;
        click(me, R.id.setting_check_update);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(me.getString(R.string.update_new_version, "1.5.15"), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://reader.example/download", shadowOf(me).getNextStartedActivity().getDataString());
    }

    // ---- driving the app

    /** Opens the first article of the home screen's picks tab and returns it. */
    private Article readFirstPick() throws Exception {
        ExplorerFragment explorer = (ExplorerFragment) fragment(home);
        for (Fragment page : explorer.getChildFragmentManager().getFragments()) {
            if (page instanceof CateTimelineFragment && ((CateTimelineFragment) page).adapter.getCount() > 0) {
                CateTimelineFragment picks = (CateTimelineFragment) page;
                ListView rows = picks.listView.getRefreshableView();
                for (int i = 0; i < picks.adapter.getCount(); i++) {
                    Article article = picks.adapter.getModel(i);
                    if (article.mViewType == 0) {
                        int position = rows.getHeaderViewsCount() + i;
                        rows.performItemClick(picks.adapter.getView(i, null, rows), position, 0);
                        next(home);
                        return article;
                    }
                }
            }
        }
        throw new AssertionError("no article on the home screen");
    }

    /** Clicks the row and opens the screen it starts. */
    static <T extends Activity> T open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /** The home screen's left title-bar button: the Me screen. */
    private ComponentActivity<?> openMe() throws Exception {
        leftButton(home).performClick();
        return next(home);
    }

    /** The title bar's left button (the stand-in TitleBar keeps it first in its left box). */
    static View leftButton(ComponentActivity<?> activity) {
        return ((ViewGroup) activity.getTitleBar().getChildAt(0)).getChildAt(0);
    }

    /** Clicks the view and returns the screen it started, or null. */
    static Intent click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The ComponentActivity type the row opens. */
    static int typeOpenedBy(Activity activity, int id) throws InterruptedException {
        Intent intent = click(activity, id);
        assertEquals(ComponentActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("fragment_container", -1);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
