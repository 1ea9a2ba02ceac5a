/*
 * Robolectric tests of the home screen's picks tab, driven through Screens against a FeedServer
 * that Screens.home starts and stopServer stops after each test. One test scrolls to the end of
 * the list and drags up to load a second page, then goes to the top and drags down, expecting the
 * count to fall back to one page. The other polls the attached rows until one banner holds a
 * decoded bitmap.
 */
package com.draberen.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.draberen.reader.R;
import com.draberen.reader.activities.MainActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @After
    public void stopServer() {
        // Runs even when an assertion failed, so the next test's Screens.home can start the server
        // again.
        FeedServer.stop();
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownTheFirstAgain() throws Exception {
        MainActivity_ home = Screens.home();
        ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        // The home opens on the picks tab, a category timeline of every site.
        assertEquals(1, explorer.viewPager.getCurrentItem());
        final CateTimelineFragment picks = Screens.tab(explorer, home.getString(R.string.nice_select_cid));
        // This first-page count is the baseline; a later page is detected only by the adapter
        // growing past it.
        final int firstPage = picks.adapter.getCount();

        // At the end of the list a drag upwards asks for the next page.
        picks.listView.setSelection(picks.listView.getCount() - picks.listView.getFooterViewsCount() - 1);
        // The selection above skips footer views so the last data row is in view, and settling
        // lays it out before the drag.
        Screens.settle();
        // Drags from y=300 up to y=100 at a fixed x in ten moves.
        Screens.drag(picks.listView, 100, 300, 100, 100);
        // Screens.until returns false on timeout instead of failing, hence the assertTrue around
        // it.
        assertTrue(Screens.until(() -> picks.adapter.getCount() > firstPage));
        final int twoPages = picks.adapter.getCount();

        // At the top a drag downwards past the header reloads the first page alone.
        picks.listView.setSelection(0);
        Screens.settle();
        // Drags down 380 pixels from near the top edge, far enough to pass the header.
        Screens.drag(picks.listView, 100, 20, 100, 400);
        // A count below twoPages shows the reload replaced the list instead of appending to it.
        assertTrue(Screens.until(() -> picks.adapter.getCount() < twoPages));
    }

    @Test
    public void aFeedRowShowsItsImageFromTheStandIn() throws Exception {
        MainActivity_ home = Screens.home();
        final CateTimelineFragment picks = Screens.tab((ExplorerFragment) Screens.fragment(home),
                home.getString(R.string.nice_select_cid));
        // The picks open on their banner rows; the stand-in's image replaces the placeholder colour.
        assertTrue(Screens.until(() -> {
            // Only rows currently attached as children are checked; the whole loop reruns on each
            // poll until one has loaded.
            for (int i = 0; i < picks.listView.getChildCount(); i++) {
                ImageView banner = picks.listView.getChildAt(i).findViewById(R.id.banner_image);
                // A BitmapDrawable marks a decoded image; the placeholder colour is a different
                // drawable type.
                if (banner != null && banner.getDrawable() instanceof BitmapDrawable) {
                    return true;
                }
            }
            return false;
        }));
    }
}
