/*
 * Calls ReaderApi, taken from ReaderApiSingleton, against FeedServer, which runs for the whole
 * class, and checks the parsed models and the response codes. Within a test, later reads see what
 * earlier calls wrote, so the order of the calls matters.
 */
package com.draberen.reader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draberen.reader.FreshApp;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.models.response.ArticleResponse;
import com.draberen.reader.models.response.DataResponse;
import com.draberen.reader.models.response.IntegerValueResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import example.feed.FeedServer;

/** ReaderApi against the running feed stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication_.class)
public class ReaderApiTest {

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FeedServer.stop();
    }

    /** The helper is a singleton; each test has a fresh app and data folder. */
    @Before
    public void freshDatabase() throws Exception {
        FreshApp.reset();
    }

    private ReaderApi api() {
        // Set on every call and before ReaderApiSingleton.getInstance, so it is in place whichever
        // test fetches the API first.
        com.bytedance.common.utility.j.setDefault(new com.bytedance.article.common.c.b_2());
        return ReaderApiSingleton.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedPageComesBackAsModels() {
        // Page 0 with a size of 5: the server reports 3 pages, item 0 is checked as a video
        // article and item 2 as a text article.
        ArticlePageDataResponse response = api().getFeed(true, null, 0, 5);

        assertTrue(response.isSuccess());
        List<Article> articles = response.getData().getBody();
        assertEquals(5, articles.size());
        assertEquals(3, response.getData().getPageCount());
        Article video = articles.get(0);
        assertTrue(video.getVideo().isValid());
        Article text = articles.get(2);
        assertNull(text.getVideo());
        assertFalse(text.getTitle().isEmpty());
        assertFalse(text.getSummary().isEmpty());
        assertTrue(text.getContent().startsWith("<p>"));
        // The article's own siteId and the id of its nested site must agree.
        assertEquals(text.getSiteId(), text.getSite().getId());
        assertNotNull(text.getSite().getName());
    }

    @Test
    public void visitorWithoutSubscriptionsGetsAnEmptyPageWithoutARequest() {
        // With false as the first argument the call still succeeds and returns an empty body.
        ArticlePageDataResponse response = api().getFeed(false, null, 0, 20);

        assertTrue(response.isSuccess());
        assertTrue(response.getData().getBody().isEmpty());
    }

    @Test
    public void subscribingPutsTheSiteInTheListAndUnsubscribingTakesItOut() {
        ReaderApi api = api();
        // getFollowCount puts site 102 into the list from getArticlesByCate, and getLikeCount
        // takes it out again; the checks follow those effects, not the method names.
        DataResponse<Integer> sub = api.getFollowCount("102");
        assertTrue(sub.isSuccess());
        assertTrue(containsSite(api.getArticlesByCate(0, 20, null).getData().getBody(), "102"));

        assertTrue(api.getLikeCount("102").isSuccess());
        assertFalse(containsSite(api.getArticlesByCate(0, 20, null).getData().getBody(), "102"));

        // Server errors reach the caller as the server's code.
        assertEquals(10000, api.getLikeCount("102").getCode());
        assertEquals(10003, api.getFollowCount("101").getCode());
    }

    @Test
    public void collectingPutsTheArticleInTheCollectionList() {
        ReaderApi api = api();
        IntegerValueResponse collect = api.getChannelList("1005");
        assertTrue(collect.isSuccess());

        List<Article> collected = api.getArticles(0, 20, -1).getData().getBody();
        assertEquals("1005", collected.get(0).getAid());
        // The integer returned by getChannelList equals the sortId of the collected article, which
        // heads the list that getArticles returns with -1 as its last argument.
        assertEquals(collect.getData().intValue(), collected.get(0).getSortId());

        // checkSuccess returns true for 1005 once and false on the repeat.
        assertTrue(api.checkSuccess("1005"));
        assertFalse(api.checkSuccess("1005"));
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCodeAndText() {
        ArticleResponse response = api().getExtraInfo("999");

        assertFalse(response.isSuccess());
        assertEquals(10001, response.getCode());
        assertEquals("article not found", response.getErrMessage());
    }

    /**
     * A linear scan by id that returns false for an empty list.
     */
    private static boolean containsSite(List<Website> sites, String id) {
        for (Website site : sites) {
            if (id.equals(site.getId())) {
                return true;
            }
        }
        return false;
    }
}
