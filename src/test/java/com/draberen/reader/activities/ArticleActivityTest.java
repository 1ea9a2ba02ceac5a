/*
 * Drives the reader's article page end to end under Robolectric, against a local feed server that
 * each test starts fresh. Tests begin with startApp, reach a feed row through findArticleRow, and
 * open the page with openFromFeed. That path takes the Intent that started captures and builds the
 * activity from it. settle must follow every action that starts background work, because results
 * reach the views only after the main looper has drained. The download and fetch helpers rewrite
 * https URLs onto the server field, so they depend on startServer having run first.
 */
package com.draberen.reader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.common.share.ShareDialog;
import com.draberen.common.share.util.ShareTargets;
import com.draberen.reader.FreshApp;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.views.ArticleWebView;
import com.draberen.reader.views.WebViewImageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import smartisan.widget.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import example.feed.FeedServer;

/** The article page, opened as the lists open it, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication_.class)
public class ArticleActivityTest {

    /**
     * Base URL returned by FeedServer.start for the current test; download prefixes request paths
     * with it, and the image test builds its image URLs from it.
     */
    private String server;

    @Before
    public void startServer() throws Exception {
        // Runs before FreshApp.reset, so every test starts with a new server and a reset app, and
        // nothing collected or read in one test carries into the next.
        server = FeedServer.start();
        FreshApp.reset();
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    @Test
    public void opensFromTheFeedWithTitleContentScriptsAndReadRecord() throws Exception {
        // readsBefore is taken before the page opens, so the +1 asserted at the end can only come
        // from this one opening.
        Activity home = startApp();
        View row = findArticleRow(home.getWindow().getDecorView());
        Article article = (Article) row.getTag(R.id.view_holder_key);
        int readsBefore = readCount(article.getAid());

        ArticleActivity_ page = openFromFeed(home);
        ArticleWebView webView = webView(page);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The expected URL is the origin URL, then a font part, then the version part; with no
        // size chosen the font part is empty, which leaves the two ampersands (compare the
        // '&ft_size=xl&' that the font test expects).
        assertEquals(article.getOriginUrl() + "&&date_version=1", loaded);

        // The web engine's part: the page the view asked for holds the title and the content.
        String html = fetch(loaded);
        // ShadowWebView loads nothing itself, so fetch requests the same URL from the server to
        // check what the page would contain.
        assertTrue(html.contains("<h1>" + article.getTitle() + "</h1>"));
        assertTrue(html.contains(article.getSummary()));
        // The page's app.js comes from the scripts the app downloaded.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The interceptor's response for app.js must include the whole text of image-android.js as
        // served, byte for byte after UTF-8 decoding.
        WebResourceResponse script = client.shouldInterceptRequest(webView, "https://static.example/reader/js/app.js");
        assertTrue(new String(read(script.getData()), StandardCharsets.UTF_8).contains(fetch("https://static.example/reader/js/image-android.js")));

        // The finish callback is invoked by hand because no page load ever completes in the
        // shadow; the page reveals the web view and fills the author only after it.
        client.onPageFinished(webView, loaded);
        settle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        TextView author = page.findViewById(R.id.author);
        assertEquals(article.getSite().getName(), author.getText().toString());

        // Reading history, the read mark and the server's read count.
        assertEquals(1, ArticleHistoryDao.countByAid(page, article.getAid()));
        // Marks and counts are read after settle so that the record writes and the server update
        // started by the page have finished.
        assertTrue(ArticleStateManager.isSubscribed(article.getAid()));
        assertEquals(readsBefore + 1, readCount(article.getAid()));
    }

    @Test
    public void anArticleWithoutItsSiteStillOpens() throws Exception {
        Activity home = startApp();
        Article article = (Article) findArticleRow(home.getWindow().getDecorView()).getTag(R.id.view_holder_key);
        // With the site cleared, the page built from the Intent that start produced must still
        // load the same URL, which shows that the URL does not depend on the site.
        article.setSite(null);
        // The third and fourth arguments are passed through unexamined; the test only needs the
        // Intent that start queues on home.
        ArticleActivity.start(home, article, "intent_from_push", false);
        ArticleActivity_ page = Robolectric.buildActivity(ArticleActivity_.class, started(home, ArticleActivity_.class.getName())).setup().get();
        settle();
        assertEquals(article.getOriginUrl() + "&&date_version=1", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void extraInfoCollectAndUncollectKeepServerListAndCollectionDaoTogether() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = startApp();
        UserStore.addUser(app, "+86 13800000000", "secret");
        // Of the anonymous callback, d is left empty and a fails the test with the code it
        // receives; settle then waits for the call to finish.
        e.b(app).b("+86 13800000000", "secret", null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
                throw new AssertionError("login refused: " + code);
            }
        });
        settle();
        // Collected earlier on another device: the page learns it from the article's extra info.
        Article article = (Article) findArticleRow(home.getWindow().getDecorView()).getTag(R.id.view_holder_key);
        // The server call must succeed before the page opens, so the page's own fetch of extra
        // info already reports the article as collected; the local CollectionDao then holds
        // exactly one row and the icon shows the collected drawable.
        assertTrue(api().getChannelList(article.getAid()).isSuccess());
        ArticleActivity_ page = openFromFeed(home);
        assertEquals(1, CollectionDao.countByAid(app, article.getAid()));
        ImageView collect = (ImageView) ((TitleBar) page.findViewById(R.id.title_bar)).getActionView(1);
        assertEquals(R.drawable.collected_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // One tap must flip three things together: the local row, the server's isCollect flag
        // ('0') and the drawable. The second tap restores all three to '1'.
        collect.performClick();
        settle();
        assertEquals(0, CollectionDao.countByAid(app, article.getAid()));
        assertEquals("0", api().getArticleExtraInfo(article.getAid(), article.getSiteId()).getIsCollect());
        assertEquals(R.drawable.collect_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        settle();
        assertEquals(1, CollectionDao.countByAid(app, article.getAid()));
        assertEquals("1", api().getArticleExtraInfo(article.getAid(), article.getSiteId()).getIsCollect());
        // The screen built from ComponentActivity with fragment_container 50 must list the
        // re-collected title among its visible texts.
        Intent list = new Intent(app, ComponentActivity.class).putExtra("fragment_container", 50);
        Activity collection = Robolectric.buildActivity(ComponentActivity.class, list).setup().get();
        settle();
        assertTrue(texts(collection.getWindow().getDecorView()).contains(article.getTitle()));
    }

    @Test
    public void aVisitorWithFiftyCollectionsIsAskedToLogIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fills CollectionDao with 50 local rows, aids 5000 to 5049, before the app starts, so the
        // count already stands at 50 when the collect tap arrives.
        for (int i = 0; i < 50; i++) {
            Article local = new Article();
            local.setAid(String.valueOf(5000 + i));
            CollectionDao.insertArticle(app, local);
        }
        ArticleActivity_ page = openFromFeed(startApp());

        ((TitleBar) page.findViewById(R.id.title_bar)).getActionView(1).performClick();
        settle();
        Intent alert = started(page, VisitorAlertActivity_.class.getName());
        // The tap must start VisitorAlertActivity_ with type 2 and must not save the shown
        // article.
        assertEquals(2, alert.getIntExtra("type", 0));
        assertEquals(0, CollectionDao.countByAid(app, shownArticle(page).getAid()));
    }

    @Test
    public void imageTapOpensTheViewerThatPagesSavesWithPermissionAndShares() throws Exception {
        ArticleActivity_ page = openFromFeed(startApp());
        // The page's script reports the tapped image among the page's images (served by the
        // stand-in); an empty entry before it is dropped.
        WebViewImageListener script = (WebViewImageListener) shadowOf(webView(page)).getJavascriptInterface("mWebViewImageListener");
        // The tapped index 2 points at b.png. Once the empty entry at 1 is dropped, the list is a,
        // b, c, so b sits at pager item 1 and the counter reads '2/3'. Moving to item 2 gives
        // '3/3'.
        String[] images = {server + "/img/a.png", "", server + "/img/b.png", server + "/img/c.png"};
        script.onImageClick(images, 2);
        Intent open = started(page, PictureViewActivity.class.getName());
        PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, open).setup().get();
        settle();
        TextView counter = viewer.findViewById(R.id.title_content);
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.pic_view_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        // Saving asks for the storage permission first (request 2020), then saves once granted.
        View save = viewer.findViewById(R.id.save_btn);
        // The first click only requests the permission. The grant is then set on the shadow app
        // and the result delivered by hand, and only the second click saves.
        save.performClick();
        assertEquals(2020, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2020, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        save.performClick();
        settle();
        assertEquals(viewer.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        // The last broadcast must be the media scan for the saved file; its path is then read back
        // and compared with the bytes of c.png, the image on screen.
        Intent scan = shadowOf(viewer.getApplication()).getBroadcastIntents().get(shadowOf(viewer.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertArrayEquals(download(server + "/img/c.png"), Files.readAllBytes(saved.toPath()));

        // Share offers the image to the apps that take images.
        installShareTarget(shadowOf(viewer.getPackageManager()), ShareTargets.knownComponents[4], "image/*");
        viewer.findViewById(R.id.share_btn).performClick();
        settle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) ((ViewPager) dialog.findViewById(com.draberen.common.share.R.id.share_viewPager)).getChildAt(0);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent sent = started(viewer, ShareTargets.knownComponents[4].getClassName());
        assertEquals("image/*", sent.getType());
    }

    @Test
    public void fontSizeChosenInSettingsShowsInThePreviewAndSizesTheArticle() throws Exception {
        Activity home = startApp();
        // The screen built from ComponentActivity with fragment_container 100 holds the font entry
        // whose click starts FontSizeActivity_.
        Activity settings = Robolectric.buildActivity(ComponentActivity.class,
                new Intent(home, ComponentActivity.class).putExtra("fragment_container", 100)).setup().get();
        settings.findViewById(R.id.app_setting_font).performClick();
        Intent open = started(settings, FontSizeActivity_.class.getName());
        FontSizeActivity_ fontSize = Robolectric.buildActivity(FontSizeActivity_.class, open).setup().get();
        ShadowWebView preview = shadowOf((WebView) fontSize.findViewById(R.id.font_preview));
        // Before any choice, the preview HTML carries an empty class and the left button is
        // selected; clicking the middle button stores 'ft_size=xl', reloads the preview with class
        // 'screen-xl' and moves the selection.
        assertTrue(preview.getLastLoadDataWithBaseURL().data.contains("class=\"\""));
        assertTrue(fontSize.findViewById(R.id.button_m_left).isSelected());

        fontSize.findViewById(R.id.button_middle).performClick();
        assertEquals("ft_size=xl", TextStyleUtils.getFontSize(fontSize));
        assertTrue(preview.getLastLoadDataWithBaseURL().data.contains("class=\"screen-xl\""));
        assertTrue(fontSize.findViewById(R.id.button_middle).isSelected());
        assertFalse(fontSize.findViewById(R.id.button_m_left).isSelected());

        // The page opened afterwards reads the stored size, so its URL carries '&ft_size=xl&'
        // where the default case had '&&'.
        ArticleActivity_ page = openFromFeed(home);
        assertEquals(shownArticle(page).getOriginUrl() + "&ft_size=xl&date_version=1",
                shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void rowMoreMenuCollectsTheArticle() throws Exception {
        Activity home = startApp();
        View row = findArticleRow(home.getWindow().getDecorView());
        Article article = (Article) row.getTag(R.id.view_holder_key);

        row.findViewById(R.id.more).performClick();
        // A single idle is enough to show the popup, which is posted to the main thread; settle
        // follows only the item click, which writes the collection.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(menu.getContentView());
        assertEquals(home.getString(R.string.collect), ((TextView) items.getChildAt(0)).getText().toString());
        items.performItemClick(items.getChildAt(0), 0, 0);
        settle();
        // Choosing the item must close the menu as well as store exactly one collection row for
        // the row's article.
        assertFalse(menu.isShowing());
        assertEquals(1, CollectionDao.countByAid(home, article.getAid()));
    }

    /**
     * Searches depth-first and returns the first ListView in child order, or null when the tree
     * has none; the caller needs the popup's one list.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void titleBarShareListsTargetsAndSendsTheArticleWithItsImage() throws Exception {
        ArticleActivity_ page = openFromFeed(startApp());
        Article article = shownArticle(page);
        ShadowPackageManager pm = shadowOf(page.getPackageManager());
        // Two text/plain targets are registered: knownComponents[4] and a second app, so both can
        // appear in the dialog's grid.
        installShareTarget(pm, ShareTargets.knownComponents[4], "text/plain");
        installShareTarget(pm, new ComponentName("com.example.notes", "com.example.notes.ShareActivity"), "text/plain");

        ((TitleBar) page.findViewById(R.id.title_bar)).getActionView(0).performClick();
        settle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(com.draberen.common.share.R.id.share_viewPager);
        GridView grid = (GridView) pager.getChildAt(0);
        ListAdapter tiles = grid.getAdapter();
        // Twitter, then the app's own feedback screen and the notes app.
        assertEquals(3, tiles.getCount());
        TextView first = tiles.getView(0, null, grid).findViewById(com.draberen.common.share.R.id.icon_text);
        assertEquals(page.getString(com.draberen.common.share.R.string.twitter), first.getText().toString());

        tiles.getView(0, null, grid).performClick();
        Intent sent = started(page, ShareTargets.knownComponents[4].getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // EXTRA_TEXT is expected to be the title, one separator character, then the link; for the
        // title 'Abc' the link starts at index 4.
        String link = sent.getStringExtra(Intent.EXTRA_TEXT).substring(article.getTitle().length() + 1);
        assertTrue(link.startsWith(article.getOriginUrl()));
        // The link must keep the origin URL as its prefix and add a site_id parameter equal to the
        // article's site id, and the stream extra must be a content URI under the share image
        // authority.
        assertEquals(article.getSiteId(), Uri.parse(link).getQueryParameter("site_id"));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.draberen.share.image", image.getAuthority());
    }

    /**
     * Registers the component and a SEND filter with the DEFAULT category and the given MIME type;
     * implicit activity resolution requires DEFAULT, so without it the target would never be
     * listed.
     */
    private static void installShareTarget(ShadowPackageManager pm, ComponentName component, String type) throws Exception {
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
    }

    private static ReaderApi api() {
        return ReaderApiSingleton.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The screen of this class started last; other starts (the permission prompt the home screen
     * asks for in the background) are passed over.
     */
    static Intent started(Activity from, String className) {
        // Each call removes started Intents from the queue, so any that are skipped here are gone
        // for later calls. When several Intents match, the first one still queued is returned; if
        // none match, the test fails with the class name.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(className + " not started");
    }

    /** Starts the app from its launcher screen and accepts the first-run license. */
    static Activity startApp() throws InterruptedException {
        // The first settle lets the launch work show the license dialog; the positive button
        // accepts it, and the second settle lets the feed load before rows are searched.
        Activity home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return home;
    }

    /** A tap on the first article row of the home feed; returns the article page it opens. */
    static ArticleActivity_ openFromFeed(Activity home) throws InterruptedException {
        // Uses the first visible article row; its parent must be a ListView, and the click passes
        // the row's own adapter position with id 0.
        View row = findArticleRow(home.getWindow().getDecorView());
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = started(home, ArticleActivity_.class.getName());
        // The page is built from the exact Intent the feed click started, so the extras it reads
        // match the ones the app wrote.
        ArticleActivity_ page = Robolectric.buildActivity(ArticleActivity_.class, open).setup().get();
        settle();
        return page;
    }

    static Article shownArticle(Activity page) {
        // Reads the Article back from the Parcelable the launching code put inside the
        // 'intent_article_bundle' bundle extra.
        return page.getIntent().getBundleExtra("intent_article_bundle").getParcelable("intent_article");
    }

    /**
     * Joins the text of every visible TextView in depth-first order, one per line. A view that is
     * not VISIBLE drops its whole subtree, so hidden titles never satisfy a contains check.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static int readCount(String aid) {
        // Asks the server for the article's extra info each time, so a count taken before and
        // after an action shows whether the server recorded a read.
        return api().getExtraInfo(aid).getData().getReadCount();
    }

    static ArticleWebView webView(Activity page) {
        // The page puts its ArticleWebView as the container's first child; the cast fails if
        // anything else sits there.
        ViewGroup container = page.findViewById(R.id.webview_container);
        return (ArticleWebView) container.getChildAt(0);
    }

    /**
     * Searches depth-first and returns the first view whose holder tag is an Article and whose
     * parent is an AdapterView. Non-VISIBLE subtrees are skipped, so rows on hidden pages are
     * never picked.
     */
    private static View findArticleRow(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getTag(R.id.view_holder_key) instanceof Article && view.getParent() instanceof AdapterView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findArticleRow(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fetches an https://*.example URL from the stand-in, as the web engine would load it. */
    private String fetch(String url) throws Exception {
        return new String(download(url), StandardCharsets.UTF_8);
    }

    private byte[] download(String url) throws Exception {
        URL u = new URL(url);
        String local = server + u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery());
        HttpURLConnection connection = (HttpURLConnection) new URL(local).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies through a 4096-byte buffer until read returns -1 at end of stream; the stream is
        // closed by the caller's try block.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Lets background work (real threads) finish and its results reach the main thread. */
    static void settle() throws InterruptedException {
        // Fifteen rounds of idling plus a 100 ms sleep give real background threads about 1.5 s to
        // post their results. The final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
