/*
 * Exercises the CommonUtils data helpers against the local feed server: view types for list rows,
 * website ordering, read history, file downloads and the merge of visitor subscriptions into an
 * account after login. Each test starts the server in the Before method and stops it in After, so
 * downloads and API calls always hit a freshly started server. The article and site helpers build
 * the minimal models these calls read.
 */
package com.draberen.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.article.common.c.b_2;
import com.bytedance.common.utility.j;
import com.bytedance.sdk.account.c.UserStore;
import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Video;
import com.draberen.reader.models.Website;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        FeedServer.start();
        j.setDefault(new b_2());
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    /**
     * Every article gets site id 101 and a title built from its aid; video may be null to make a
     * row without video.
     */
    private static Article article(String aid, Video video) {
        Article article = new Article();
        article.setAid(aid);
        article.setTitle("Article " + aid);
        article.setSiteId("101");
        article.setVideo(video);
        return article;
    }

    private static Website site(String id, String sortId) {
        Website site = new Website();
        site.setId(id);
        site.setSortId(sortId);
        return site;
    }

    @Test
    public void onlyListsWithVideoRowsPlayValidVideos() {
        Video video = new Video();
        video.setVid("v1");
        video.setDuration(30);
        List<Article> rows = Arrays.asList(article("1", video), article("2", null));
        // With category 7 and 14, the row with a video gets view type 1, the one without gets 0,
        // and the category id is written onto the rows.
        CommonUtils.prepareArticleViewTypes("7", 14, rows);
        assertEquals(1, rows.get(0).mViewType);
        assertEquals(0, rows.get(1).mViewType);
        assertEquals("7", rows.get(1).mCategoryId);
        // A null category with 12 turns the video row back to 0, so the view type is recomputed on
        // each call instead of kept.
        CommonUtils.prepareArticleViewTypes(null, 12, rows);
        assertEquals(0, rows.get(0).mViewType);
        // A null list gives null back.
        assertNull(CommonUtils.prepareArticleViewTypes(null, 14, null));
    }

    @Test
    public void sitesAreOrderedByTheirNumberThoseWithoutLast() {
        List<Website> sites = new ArrayList<>(Arrays.asList(site("a", null), site("b", "10"), site("c", "2")));
        // Sort ids compare as numbers: "2" comes before "10", which a string compare would
        // reverse, and the site with no sort id goes last.
        CommonUtils.sortWebsites(sites);
        assertEquals("c", sites.get(0).getId());
        assertEquals("b", sites.get(1).getId());
        assertEquals("a", sites.get(2).getId());
        // A null list must not throw.
        CommonUtils.sortWebsites(null);
    }

    @Test
    public void readingWritesHistoryCountsRepeatsAndMarksTheArticleRead() {
        Article article = article("9001", null);
        // Each call adds one to the stored read count for the aid; the second call shows repeats
        // are counted, not deduplicated.
        CommonUtils.recordArticleView(article, false);
        assertEquals(1, ArticleHistoryDao.getReadCount(app, "9001"));
        CommonUtils.recordArticleView(article, false);
        assertEquals(2, ArticleHistoryDao.getReadCount(app, "9001"));
        assertTrue(ArticleStateManager.isSubscribed("9001"));
    }

    @Test
    public void downloadsAppendAndAMissingFileIsReportedAsSuch() throws Exception {
        File script = new File(app.getFilesDir(), "app.js");
        CommonUtils.downloadFile("https://static.example/reader/js/app.js", script, false);
        long size = script.length();
        assertTrue(size > 0);
        // With append true the second script is added after the first, so the file grows instead
        // of being replaced.
        CommonUtils.downloadFile("https://static.example/reader/js/image-android.js", script, true);
        assertTrue(script.length() > size);
        try {
            // A missing resource surfaces as FileNotFoundException; fail() runs only if the call
            // returns normally.
            CommonUtils.downloadFile("https://static.example/reader/js/none.js", script, false);
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void afterLoginTheVisitorsSubscriptionsGoToTheAccount() {
        // The subscription to site 102 is saved while no one is logged in.
        SublistDao.addSublist(app, site("102", "1"));
        UserStore.addUser(app, "+86 13800000000", "secret1");
        e.b(app).b("+86 13800000000", "secret1", null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
            }
        });
        // Drains the main looper so anything the login posted there runs before the logged-in
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.a(app).b());
        CommonUtils.mergeWebsites();
        List<String> ids = new ArrayList<>();
        for (Website site : ReaderApi.getInstance(app).getArticlesByCate(0, 100, null).getData().getBody()) {
            ids.add(site.getId());
        }
        // Site 102 comes from the visitor list; the other ids must still be present after the
        // merge.
        assertTrue(ids.containsAll(Arrays.asList("101", "102", "103", "105")));
    }
}
