package com.draberen.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        FeedServer.stop();
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownTheFirstAgain() throws Exception {
        MainActivity_ home = Screens.home();
        ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        // The home opens on the picks tab, a category timeline of every site.
        assertEquals(1, explorer.viewPager.getCurrentItem());
        CateTimelineFragment picks = null;
        for (android.support.v4.app.Fragment page : explorer.getChildFragmentManager().getFragments()) {
            if (page instanceof CateTimelineFragment
                    && home.getString(R.string.nice_select_cid).equals(((CateTimelineFragment) page).category.getCid())) {
                picks = (CateTimelineFragment) page;
            }
        }
        int firstPage = picks.adapter.getCount();
        assertTrue(firstPage > 0);

        // At the end of the list a drag upwards asks for the next page.
        picks.listView.setSelection(picks.listView.getCount() - picks.listView.getFooterViewsCount() - 1);
        Screens.settle();
        Screens.drag(picks.listView, 100, 300, 100);
        Screens.settle();
        int twoPages = picks.adapter.getCount();
        assertTrue(twoPages > firstPage);

        // At the top a drag downwards past the header reloads the first page alone.
        picks.listView.setSelection(0);
        Screens.settle();
        Screens.drag(picks.listView, 100, 20, 400);
        Screens.settle();
        assertTrue(picks.adapter.getCount() < twoPages);
    }
}
