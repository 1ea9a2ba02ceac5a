/*
 * Fetches data from FeedServer through ReaderApi, stores it with TimelineDao, SublistDao and the
 * other DAOs, and reads it back to compare field by field. The last two tests instead write a
 * reader.db file by hand and let ReaderDatabaseHelper upgrade or rebuild it. FreshApp.reset before
 * each test gives a fresh data folder, so the hand-made file is what the helper opens.
 */
package com.draberen.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draberen.reader.FreshApp;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;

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

/** The DAOs keep what ReaderApi returned from the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication_.class)
public class DaoTest {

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
        com.bytedance.common.utility.j.setDefault(new com.bytedance.article.common.c.b_2());
        return ReaderApiSingleton.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void timelineKeepsTheFeedPageByPage() {
        Context context = RuntimeEnvironment.getApplication();
        // Six articles from page 0 are saved and then read back in pages of two.
        List<Article> feed = api().getFeed(true, null, 0, 6).getData().getBody();
        TimelineDao.saveTimeline(context, feed);

        List<Article> first = TimelineDao.getTimelinePage(context, 0, 2);
        List<Article> second = TimelineDao.getTimelinePage(context, 1, 2);
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        assertEquals(feed.get(0).getTitle(), first.get(0).getTitle());
        assertTrue(first.get(0).getVideo().isValid());
        assertEquals(feed.get(0).getVideo().getVid(), first.get(0).getVideo().getVid());
        // Page 1 with a size of 2 holds items 2 and 3, so its second entry must be feed item 3.
        assertEquals(feed.get(3).getAid(), second.get(1).getAid());
        assertEquals(feed.get(3).getSite().getName(), second.get(1).getSite().getName());
        // isValid is called directly, so the stored item comes back with a non-null video object
        // that reports itself not valid.
        assertFalse(second.get(1).getVideo().isValid());
    }

    /**
     * The fa qualifier selects a locale that formats numbers with Persian digits; paged reads and
     * empty lists must still work under it.
     */
    @Test
    @Config(qualifiers = "fa")
    public void pagesLoadWhereTheLocaleWritesOtherDigits() {
        Context context = RuntimeEnvironment.getApplication();
        TimelineDao.saveTimeline(context, api().getFeed(true, null, 0, 6).getData().getBody());
        assertEquals(2, TimelineDao.getTimelinePage(context, 1, 2).size());
        // Nothing has been collected or read yet, so both lists must come back empty rather than
        // fail.
        assertTrue(CollectionDao.listPage(context, 0, 20).isEmpty());
        assertTrue(ArticleHistoryDao.getMostReadArticles(context).isEmpty());
    }

    @Test
    public void subscribedSitesKeepTheirCategories() {
        Context context = RuntimeEnvironment.getApplication();
        List<Website> sites = api().getRecommendList("2", 0, 20).getData().getBody();
        // The last recommended site and its first served category are kept to compare after the
        // round trip.
        Website plain = sites.get(sites.size() - 1);
        Category served = plain.getCategories().get(0);
        SublistDao.saveSublist(context, sites);

        List<Website> kept = SublistDao.getSublistPage(context, 0, 20);
        assertEquals(sites.size(), kept.size());
        Website site = WebsiteQueryHelper.findSiteById(context, plain.getId());
        assertEquals(plain.getName(), site.getName());
        // getCategory on the stored site must return the category with every served field intact,
        // both timestamps included.
        Category category = site.getCategory();
        assertEquals(served.getCid(), category.getCid());
        assertEquals(served.getIconUri(), category.getIconUri());
        assertEquals(served.getSort(), category.getSort());
        assertEquals(served.getCreatedAt(), category.getCreatedAt());
        assertEquals(served.getUpdatedAt(), category.getUpdatedAt());
    }

    @Test
    public void upgradeFromVersion7KeepsTheSubscriptionsAndAddsTheNewColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // A version-7 database is written by hand at the helper's file path: an articles table
        // without the later columns, the sublist and collection tables with their views, and one
        // sublist row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("reader.db"), null);
        old.execSQL("CREATE TABLE articles(aid TEXT UNIQUE, title TEXT)");
        old.execSQL("CREATE TABLE sublist(_id INTEGER PRIMARY KEY,sid TEXT,sort_id TEXT,is_local INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE collection(_id INTEGER PRIMARY KEY,aid TEXT,sort_id INTEGER,is_local INTEGER DEFAULT 0)");
        old.execSQL("CREATE VIEW view_sublist AS SELECT * FROM sublist");
        old.execSQL("CREATE VIEW view_collection AS SELECT * FROM collection");
        old.execSQL("INSERT INTO sublist(sid,sort_id,is_local) VALUES('101','1',1)");
        // setVersion(7) stamps the file, so the helper finds an older version when it opens it and
        // upgrades it.
        old.setVersion(7);
        old.close();

        SQLiteDatabase db = ReaderDatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT sid FROM view_sublist", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("101", cursor.getString(0));
        cursor.close();
        // rawQuery throws if either column is missing, so compiling the query and closing the
        // cursor is the whole check that the upgrade added them.
        cursor = db.rawQuery("SELECT video_vid, preview_image_big FROM articles", null);
        cursor.close();
    }

    @Test
    public void aNewerDatabaseIsRebuiltOnDowngrade() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("reader.db"), null);
        newer.execSQL("CREATE TABLE articles(aid TEXT)");
        // Version 99 is above the 13 the helper leaves on the file, so opening it takes the
        // downgrade path.
        newer.setVersion(99);
        newer.close();

        SQLiteDatabase db = ReaderDatabaseHelper.getInstance(context).getWritableDatabase();
        // After the rebuild the file carries version 13, and the query below checks by compiling
        // that view_timeline exposes video_vid.
        assertEquals(13, db.getVersion());
        db.rawQuery("SELECT video_vid FROM view_timeline", null).close();
    }
}
