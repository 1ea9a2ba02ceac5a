/*
 * Robolectric tests for the video page around its player. Each test opens the page with
 * VideoRig.openVideoPage, clicks plain views, and waits with VideoRig.waitUntil for results that
 * arrive later. Every page a test opened is closed by closeAll after that test.
 */
package com.draberen.reader.layer;

import static com.draberen.reader.layer.VideoRig.advance;
import static com.draberen.reader.layer.VideoRig.openVideoPage;
import static com.draberen.reader.layer.VideoRig.settle;
import static com.draberen.reader.layer.VideoRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draberen.common.share.ShareDialog;
import com.draberen.reader.R;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.draberen.reader.database.CollectionDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import smartisan.widget.TitleBar;

/**
 * The video page around its player: the site and its subscribe button, the title bar's collect
 * and share, and the recommendation grid.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * closeAll destroys every page opened during the test, so no page or player keeps running into
     * the next test.
     */
    @After
    public void closePages() {
        VideoRig.closeAll();
    }

    @Test
    public void showsTheSiteWhichTheButtonSubscribesTo() {
        // The page for article 1023 must show both the site block, with its author name, and the
        // player view.
        VideoDetailActivity_ page = openVideoPage("1023");
        View site = page.findViewById(R.id.layout_website);
        assertEquals(View.VISIBLE, site.getVisibility());
        assertEquals("Screen and Sound", ((TextView) site.findViewById(R.id.author)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.simple_media_view).getVisibility());

        site.findViewById(R.id.tv_subscribe).performClick();
        // Subscribing completes later; success shows iv_unsubscribe inside the same site block.
        waitUntil(() -> site.findViewById(R.id.iv_unsubscribe).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTitleBarCollectsAndShares() {
        VideoDetailActivity_ page = openVideoPage(VideoRig.VIDEO_ARTICLE);
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        titleBar.getActionView(1).performClick();
        // Action 1 collects the article; the save is confirmed when the collection table's count
        // for the article reaches 1.
        waitUntil(() -> CollectionDao.countByAid(page, VideoRig.VIDEO_ARTICLE) == 1);

        // The share button ignores a tap within 500 ms of the last accepted one, a time kept across
        // tests while each test's clock starts again.
        advance(600000);
        titleBar.getActionView(0).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void aRecommendationOpensItsOwnVideoPage() {
        VideoDetailActivity_ page = openVideoPage(VideoRig.VIDEO_ARTICLE);
        GridView grid = page.findViewById(R.id.recommend_videos);
        // The grid fills later, with two recommendations.
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 2);
        // Position 1 is the second recommendation. The page itself stays on 1021 and starts a new
        // VideoDetailActivity_ with 1022 in its id extra.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1021", page.getIntent().getStringExtra("id"));
        assertEquals("1022", next.getStringExtra("id"));
    }
}
