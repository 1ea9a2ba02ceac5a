/*
 * Robolectric tests that open the Me screen from the home activity and click its rows, then check
 * the intents, dialogs, toasts, lists and cache files that follow. Before each test, startApp
 * resets static state left by earlier tests and builds the home activity; after each test,
 * FeedServer is stopped. The helpers click, open and typeOpenedBy click a view, settle or move to
 * the next screen, and read what the shadow activity started. until alternates idling the main
 * looper with real sleeps so background loads can finish. recordCalls and the test for an empty
 * collection reply replace j.getDefault() with a subclass that wraps the previous default.
 */
package com.draberen.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bytedance.common.utility.j;
import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.common.share.ShareDialog;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.reader.R;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.activities.FontSizeActivity_;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.activities.QuickLoginActivity_;
import com.draberen.reader.activities.UserExperienceActivity;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.module.ImageLoader;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import example.feed.FeedServer;
import smartisan.widget.TitleBar;

/** The Me screen, reached from the home screen's left title-bar button, and the jobs of its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeScreenTest {

    /**
     * Built anew for each test in startApp; openMe, readFirstPick and several tests start their
     * clicks from it.
     */
    private MainActivity_ home;

    /**
     * The order matters: the static resets and permission grants come first, and the home activity
     * is built last so it starts with them already in place.
     */
    @Before
    public void startApp() throws Exception {
        // Clicks of an earlier test (whose clock is gone) must not throttle this one's, and Glide
        // must not keep the folders of that test's app.
        for (Field last : new Field[]{ClickThrottle.class.getDeclaredField("lastClickTime"),
                CommonUtils.class.getDeclaredField("lastRapidClick")}) {
            // setAccessible lets the reflective write reach the field whatever its declared
            // access.
            last.setAccessible(true);
            // A negative time lies before any clock value this test's run can reach, so the first
            // click is never measured against a click from an earlier test.
            last.setLong(null, -500L);
        }
        // These are static fields, so the receiver passed to set is null; clearing them keeps the
        // instances made for an earlier test's application out of this one.
        for (Field single : new Field[]{Glide.class.getDeclaredField("glide"),
                DiskLruCacheWrapper.class.getDeclaredField("wrapper"), ImageLoader.class.getDeclaredField("instance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        // Both permissions are granted on the shadow application before the home activity exists,
        // so no screen started here finds them missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        home = Screens.home();
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so no test sees a server left running by
        // an earlier one.
        FeedServer.stop();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        ComponentActivity<?> me = openMe();
        // The check-update row's text child shows the version name; the login and update tests
        // rely on this version too.
        assertEquals("v1.5.15", ((TextView) me.findViewById(R.id.setting_check_update).findViewById(R.id.text)).getText());

        // Each of these rows starts ComponentActivity, and typeOpenedBy returns the int the row
        // put under fragment_container, so each number is compared exactly as the row sends it.
        assertEquals(20, typeOpenedBy(me, R.id.usercenter_subscribe_list_rl));
        assertEquals(50, typeOpenedBy(me, R.id.usercenter_collection_list_rl));
        assertEquals(60, typeOpenedBy(me, R.id.usercenter_history_list_rl));
        assertEquals(30, typeOpenedBy(me, R.id.usercenter_read_interest));
        assertEquals(90, typeOpenedBy(me, R.id.policies));
        assertEquals(100, typeOpenedBy(me, R.id.system_setting));
        // click returns the started intent, so its component names the screen. Here the started
        // screen is the login screen.
        assertEquals(QuickLoginActivity_.class.getName(), click(me, R.id.uercenter_logintext_rl).getComponent().getClassName());
        // Logged out, the user row asks for a login too.
        assertEquals(QuickLoginActivity_.class.getName(), click(me, R.id.usercenter_userinfo_rl).getComponent().getClassName());

        Intent feedback = click(me, R.id.setting_feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen gets a theme style and the app's own package name as extras.
        assertEquals("custom", feedback.getStringExtra("theme_style"));
        assertEquals(me.getPackageName(), feedback.getStringExtra("package_name"));

        // The website row starts an intent whose data URI is the string resource, compared as
        // text.
        assertEquals(me.getString(R.string.contact_website_content_value),
                click(me, R.id.official_website).getData().toString());

        click(me, R.id.setting_share);
        // The share dialog is dismissed so that getLatestDialog below returns the WeChat row's
        // dialog and not this one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The WeChat row offers to copy the account name.
        click(me, R.id.contact_wx);
        // btn_ok in the dialog is the copy button; the clipboard's first item must then hold the
        // account name string.
        View copy = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.getString(R.string.contact_weixin_content), clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /** Logs in as the login screen does it: through the account SDK. */
    private static void logIn(Activity screen) throws Exception {
        // The account is stored first with the same phone number and password that the call below
        // passes on.
        UserStore.addUser(screen, "+86 13800000000", "secret");
        // Both callback methods are left empty: results are checked on the screens afterward, not
        // through the callback.
        e.b(screen).b("+86 13800000000", "secret", null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
            }
        });
        // settle lets the login's work finish before the caller posts events or reads views.
        Screens.settle();
    }

    @Test
    public void loginShowsTheUserAndTheServersCounts() throws Exception {
        ComponentActivity<?> me = openMe();
        // Before login the subscription row shows the empty text, so the later count can only come
        // from the login.
        assertEquals(me.getString(R.string.subscribe_empty), subtitle(me, R.id.usercenter_subscribe_list_rl));
        // Logged in as the login screen does it: through the account SDK, then its BlankModel.
        logIn(me);
        EventBus.getDefault().post(new BlankModel());
        Screens.settle();
        // After the BlankModel event the login row is hidden, the name shows and the subscription
        // row reads subscribe_count formatted with 3.
        assertEquals(View.GONE, me.findViewById(R.id.uercenter_logintext_rl).getVisibility());
        assertEquals("User 0000", ((TextView) me.findViewById(R.id.usercenter_name_tv)).getText().toString());
        assertEquals(me.getString(R.string.subscribe_count, 3), subtitle(me, R.id.usercenter_subscribe_list_rl));
    }

    @Test
    public void aReadArticleShowsInHistoryAndClearingEmptiesIt() throws Exception {
        // readFirstPick returns the article activity; its fragment with id article holds the
        // Article that was opened.
        Article read = ((ArticleFragment) ((FragmentActivity) readFirstPick()).getSupportFragmentManager()
                .findFragmentById(R.id.article)).article;
        ComponentActivity<?> history = open(openMe(), R.id.usercenter_history_list_rl);
        HistoryListFragment list = (HistoryListFragment) Screens.fragment(history);
        // A day header, then the article.
        assertEquals(read.getAid(), list.adapter.getModel(1).getAid());
        ListView rows = list.listView.getRefreshableView();
        // ListView positions count header views before adapter items, so adapter item 1 sits at
        // the header count plus 1; with one header view, that is position 2.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        // The history list marks the article it opens with this article_from value.
        assertEquals("intent_from_history_list", shadowOf(history).getNextStartedActivity().getStringExtra("article_from"));

        // The title bar's first action asks for confirmation; btn_ok confirms, and after settle
        // the history table is empty and the empty message shows.
        history.getTitleBar().getActionView(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.settle();
        assertEquals(0, ArticleHistoryDao.countAll(history));
        assertEquals(View.VISIBLE, list.emptyMessageView.getVisibility());
    }

    @Test
    public void anArticleReadAboveAnEmptyHistoryIsListedOnReturn() throws Exception {
        // The picks tab is found by its category string, and its first article is opened from the
        // history screen below.
        CateTimelineFragment picks = Screens.tab((ExplorerFragment) Screens.fragment(home), home.getString(R.string.nice_select_cid));
        ComponentActivity<?> history = open(openMe(), R.id.usercenter_history_list_rl);
        HistoryListFragment list = (HistoryListFragment) Screens.fragment(history);
        // History starts empty, so the visible list at the end can only come from the reload after
        // returning.
        assertEquals(View.VISIBLE, list.emptyMessageView.getVisibility());
        ArticleActivity.openArticle(list, picks.adapter.getModel(0), "intent_from_history_list");
        Screens.next();
        Screens.back();
        // The reload after returning finishes off the main thread, so the adapter is waited for
        // first; settle then applies the visibility change.
        until(() -> list.adapter.getCount() > 0);
        Screens.settle();
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        assertEquals(View.GONE, list.emptyMessageView.getVisibility());
    }

    @Test
    public void collectedArticlesAreListedOpenedAndUncollected() throws Exception {
        // Logged out, a collection is kept on the device.
        Activity page = readFirstPick();
        Article collected = ((ArticleFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.article)).article;
        ((TitleBar) page.findViewById(R.id.title_bar)).getActionView(1).performClick();
        until(() -> CollectionDao.countByAid(page, collected.getAid()) == 1);

        ComponentActivity<?> collections = open(openMe(), R.id.usercenter_collection_list_rl);
        CollectionListFragment list = (CollectionListFragment) Screens.fragment(collections);
        assertEquals(collected.getAid(), list.adapter.getModel(0).getAid());
        ListView rows = list.listView.getRefreshableView();
        // The first adapter row sits after the header views, so its position equals the header
        // count, and its child view is passed as the clicked view.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, 0);
        assertEquals("intent_from_collection_list", shadowOf(collections).getNextStartedActivity().getStringExtra("article_from"));

        // The row's swipe menu holds the delete button.
        ((ViewGroup) ((ViewGroup) rows.getChildAt(first)).getChildAt(0)).getChildAt(0).performClick();
        // Removing the only collected article takes its row out of the table and hides the list.
        until(() -> CollectionDao.countByAid(page, collected.getAid()) == 0);
        until(() -> list.listView.getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyCollectionReplyShowsTheErrorToast() throws Exception {
        logIn(home);
        // Logged in, the list comes from the server, which answers the first page with a bare null.
        final j client = j.getDefault();
        // Only the overload with headers and an extra argument answers the literal text null, and
        // only for URLs containing myCollect/CollectList; every other call goes to the saved
        // client.
        j.setDefault(new j() {
            @Override
            public String a(String url) throws Exception {
                return client.a(url);
            }

            @Override
            public String a(String url, Map<String, String> headers, Object extra) throws Exception {
                return url.contains("myCollect/CollectList") ? "null" : client.a(url, headers, extra);
            }

            @Override
            public String a(String url, List<Pair<String, String>> form, Map<String, String> headers, Object extra)
                    throws Exception {
                return client.a(url, form, headers, extra);
            }
        });
        // The saved client is restored in finally so a failed until does not leave the
        // null-answering default for later tests.
        try {
            open(openMe(), R.id.usercenter_collection_list_rl);
            until(() -> home.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            j.setDefault(client);
        }
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
        ComponentActivity<?> me = openMe();
        // At the installed version the check reports the latest version in a toast.
        click(me, R.id.setting_check_update);
        until(() -> me.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));

        // An older install is offered the server's version; its button opens the download page.
        shadowOf(me.getPackageManager()).getInternalMutablePackageInfo(me.getPackageName()).versionCode = 1514;
        click(me, R.id.setting_check_update);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(me.getString(R.string.update_new_version, "1.5.15"), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the button click, so the started download
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://reader.example/download", shadowOf(me).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutOpensItsPagesAndRetriesAFailedOne() throws Exception {
        ComponentActivity<?> about = open(openMe(), R.id.policies);
        UserExperienceActivity page = open(about, R.id.reader_license);
        // The license page's WebView is the one whose loaded URL, error state and reload are
        // checked.
        WebView web = page.findViewById(R.id.experience_plan_info);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/docs/reader_license_cn.html"));

        // The client is called directly with a request that reports itself as the main frame and a
        // host-lookup error, as a failed page load would deliver.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(web.getUrl()), failure());
        View state = page.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(page.getString(R.string.cannot_get_license),
                ((TextView) state.findViewById(R.id.can_not_get_data)).getText());
        // Refresh hides the error state and loads the same license URL again.
        state.findViewById(R.id.refresh_btn).performClick();
        assertEquals(View.GONE, state.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/docs/reader_license_cn.html"));
    }

    @Test
    public void settingsOpenTheFontSizesAndClearTheCache() throws Exception {
        // The home's images, fetched from the stand-in, land in Glide's cache beside the file written here.
        Screens.settle();
        // Both folders sit in the external cache directory: Glide's disk cache for images and the
        // cacheHTML folder for pages.
        File images = new File(home.getExternalCacheDir(), "image_manager_disk_cache");
        File pages = new File(home.getExternalCacheDir(), "cacheHTML");
        // Files of zero bytes: 3000 bytes among the images and 100 bytes among the pages.
        write(new File(images, "cached.0"), 3000);
        write(new File(pages, "article.html"), 100);
        ComponentActivity<?> settings = open(openMe(), R.id.system_setting);
        assertEquals(FontSizeActivity_.class.getName(), click(settings, R.id.app_setting_font).getComponent().getClassName());
        TextView size = settings.findViewById(R.id.setting_clear_cache).findViewById(R.id.text);
        // The expected size sums only the images folder. bytes must exceed 3000 because the home
        // images also landed there. The row shows whole kilobytes by integer division, so 5000
        // bytes would read 4K.
        long bytes = 0;
        for (File cached : images.listFiles()) {
            bytes += cached.length();
        }
        assertTrue(bytes > 3000);
        assertEquals(bytes / 1024 + "K", size.getText());

        click(settings, R.id.setting_clear_cache);
        // Clearing runs in the background, so the row is polled until it reads 0K. Then the
        // written image file is gone, the pages folder is empty and the finish toast shows.
        until(() -> "0K".contentEquals(size.getText()));
        assertFalse(new File(images, "cached.0").exists());
        assertEquals(0, pages.list().length);
        assertEquals(settings.getString(R.string.clear_cache_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecommenderSwitchChangesTheFeedCall() throws Exception {
        // From here every request URL is kept in calls, across threads.
        List<String> calls = recordCalls();
        ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        // On (the default), a category page asks for the ranked list.
        explorer.viewPager.setCurrentItem(2);
        Screens.settle();
        assertTrue(calls.toString(), contains(calls, "/v1/article/"));

        ComponentActivity<?> settings = open(openMe(), R.id.system_setting);
        // Turning the switch off asks for confirmation; the positive button accepts it.
        settings.findViewById(R.id.recommend_switch).findViewById(R.id.item_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Calls made before the switch are dropped, so only requests after it are checked.
        calls.clear();
        // The last tab then loads with the recommender off: the request must use
        // r=find/GetArticleList and not /v1/article/.
        explorer.viewPager.setCurrentItem(explorer.viewPager.getAdapter().getCount() - 1);
        Screens.settle();
        assertTrue(calls.toString(), contains(calls, "r=find/GetArticleList"));
        assertFalse(calls.toString(), contains(calls, "/v1/article/"));
    }

    @Test
    public void visitorModeRestartsTheAppAsAVisitor() throws Exception {
        ComponentActivity<?> settings = open(openMe(), R.id.system_setting);
        // Switching visitor mode on needs the dialog's positive button, and idling the looper lets
        // the restart run.
        settings.findViewById(R.id.visitor_mode_switch).findViewById(R.id.item_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is set, the settings screen is finishing and the next started screen hosts a
        // VisitorFragment.
        assertTrue(UserUtils.getIsVisitorMode());
        assertTrue(settings.isFinishing());
        ComponentActivity<?> restarted = Screens.next();
        assertTrue(Screens.fragment(restarted) instanceof VisitorFragment);
    }

    // ---- driving the app

    private static String subtitle(Activity activity, int row) {
        // Each row keeps its subtitle in a child TextView with id text.
        return ((TextView) activity.findViewById(row).findViewById(R.id.text)).getText().toString();
    }

    /** Records the URL of every request the app's network client makes from now on. */
    private static List<String> recordCalls() {
        // A synchronized list, because requests may add URLs from other threads while a test reads
        // it.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // Each of the three overloads adds the URL and then passes the call to the client that was
        // the default before. The wrapper stays the default after this method returns.
        final j client = j.getDefault();
        j.setDefault(new j() {
            @Override
            public String a(String url) throws Exception {
                calls.add(url);
                return client.a(url);
            }

            @Override
            public String a(String url, Map<String, String> headers, Object extra) throws Exception {
                calls.add(url);
                return client.a(url, headers, extra);
            }

            @Override
            public String a(String url, List<Pair<String, String>> form, Map<String, String> headers, Object extra)
                    throws Exception {
                calls.add(url);
                return client.a(url, form, headers, extra);
            }
        });
        return calls;
    }

    private static boolean contains(List<String> calls, String part) {
        // Iterating a synchronized list has to hold its lock, or an add from another thread could
        // break the loop.
        synchronized (calls) {
            for (String call : calls) {
                if (call.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets background work run until the condition holds (or fails after five seconds). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper by 100 ms and sleeping 50 ms of real
        // time. That is about 5 seconds of real time and 10 seconds of looper time. The final
        // assert checks the condition once more after the last round.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void write(File file, int bytes) throws Exception {
        // Parent folders are created as needed; the file holds the given count of zero bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    private static WebResourceRequest mainFrame(final String url) {
        // A GET request for the URL that reports itself as the main frame, with no redirect, no
        // gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError failure() {
        // A host-lookup error, the code WebViewClient uses when a host can't be found.
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host not found"; }
        };
    }

    /** Opens the first article of the home screen's picks tab. */
    private Activity readFirstPick() throws Exception {
        // The wait ends once any category page among the explorer's child fragments has a non-null
        // adapter with items, so the loop below finds one.
        ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        Screens.until(() -> explorer.getChildFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof CateTimelineFragment && ((CateTimelineFragment) page).adapter != null
                        && ((CateTimelineFragment) page).adapter.getCount() > 0));
        for (Fragment page : explorer.getChildFragmentManager().getFragments()) {
            if (page instanceof CateTimelineFragment && ((CateTimelineFragment) page).adapter.getCount() > 0) {
                CateTimelineFragment picks = (CateTimelineFragment) page;
                ListView rows = picks.listView.getRefreshableView();
                for (int i = 0; i < picks.adapter.getCount(); i++) {
                    Article article = picks.adapter.getModel(i);
                    // Only rows of view type 0 are clicked; rows of other types are skipped. The
                    // click position adds the header count to the adapter index, and a freshly
                    // built row view is passed as the clicked view.
                    if (article.mViewType == 0) {
                        int position = rows.getHeaderViewsCount() + i;
                        rows.performItemClick(picks.adapter.getView(i, null, rows), position, 0);
                        return Screens.next();
                    }
                }
            }
        }
        // Reached only when no category page holds an item of view type 0.
        throw new AssertionError("no article on the home screen");
    }

    /** Clicks the row and opens the screen it starts. */
    static <T extends Activity> T open(Activity activity, int id) throws Exception {
        // The caller's target type decides T; the result of Screens.next is returned as that type.
        activity.findViewById(id).performClick();
        return Screens.next();
    }

    /** The home screen's left title-bar button: the Me screen. */
    private ComponentActivity<?> openMe() throws Exception {
        leftButton(home).performClick();
        return Screens.next();
    }

    /** The title bar's left button (the stand-in TitleBar keeps it first in its left box). */
    static View leftButton(ComponentActivity<?> activity) {
        // The left button is the first child of the title bar's first child.
        return ((ViewGroup) activity.getTitleBar().getChildAt(0)).getChildAt(0);
    }

    /** Clicks the view and returns the screen it started, or null. */
    static Intent click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // settle lets the click's work run first. getNextStartedActivity then takes the intent off
        // the shadow's queue, so each call sees only screens started since the previous one.
        Screens.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The ComponentActivity type the row opens. */
    static int typeOpenedBy(Activity activity, int id) throws InterruptedException {
        Intent intent = click(activity, id);
        assertEquals(ComponentActivity.class.getName(), intent.getComponent().getClassName());
        // -1 comes back when the intent has no fragment_container extra.
        return intent.getIntExtra("fragment_container", -1);
    }

}
