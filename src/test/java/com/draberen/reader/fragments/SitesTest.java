/*
 * Robolectric tests that go from the home screen to the category centre, site pages, the
 * subscription list, the interest order and search, waiting with Screens.until for loads to land.
 * Each test builds the home screen first, and FeedServer is stopped after each one. Small helpers
 * click title-bar slots, reach my subscriptions, collect site ids, find the feed and show a
 * fragment in a bare activity. Two tests replace a fragment's websiteApi or categoryLoader with a
 * subclass that passes calls on, so they can count some calls or fail them.
 */
package com.draberen.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draberen.reader.R;
import com.draberen.reader.activities.ArticleActivity_;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.activities.WebsiteTimelineActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.models.response.PagedResponse;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.network.CategoryLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import example.feed.FeedServer;
import smartisan.widget.TitleBar;

/** The site, category, subscription, interest and search screens, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    /**
     * Slot 0 of title_bar_normal opens the category centre from home and my subscriptions from the
     * centre. Slot 1 opens search from home.
     */
    private static void titleButton(Activity screen, int slot) {
        ((TitleBar) screen.findViewById(R.id.title_bar_normal)).getActionView(slot).performClick();
    }

    /**
     * Two slot-0 clicks: the home's opens the centre, and the centre's opens the list hosting the
     * fragment with id fragment_website.
     */
    private static WebsiteListFragment mySubscriptions(MainActivity_ home) throws Exception {
        titleButton(home, 0);
        Activity centre = Screens.next();
        titleButton(centre, 0);
        FragmentActivity list = Screens.next();
        return (WebsiteListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_website);
    }

    /**
     * Ids are kept in adapter order, so index 0 is the first listed site.
     */
    private static List<String> ids(WebsiteListFragment sites) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < sites.adapter.getCount(); i++) {
            ids.add(((Website) sites.adapter.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void aCategoryListsItsSites() throws Exception {
        MainActivity_ home = Screens.home();
        titleButton(home, 0);
        final CenterFragment centre = (CenterFragment) Screens.fragment(Screens.next());
        Screens.until(() -> centre.categoryList.getChildCount() > 0);
        View technology = null;
        for (int i = 0; i < centre.categoryList.getChildCount(); i++) {
            // The loop keeps the last row whose Category has cid 1. If no row has it, technology
            // stays null and the click throws.
            View row = centre.categoryList.getChildAt(i).findViewById(R.id.section_info);
            if ("1".equals(((Category) row.getTag()).getCid())) {
                technology = row;
            }
        }
        technology.performClick();
        FragmentActivity screen = Screens.next();
        final WebsiteListFragment sites =
                (WebsiteListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_website);
        Screens.until(() -> sites.adapter.getCount() == 2);
        assertEquals(2, sites.adapter.getCount());
        // Both ids must be among the two listed sites, in either order.
        assertTrue(ids(sites).contains("101") && ids(sites).contains("102"));
    }

    @Test
    public void subscribingOnASitePageListsItAndFeedsItsArticlesUnsubscribingRemovesIt() throws Exception {
        MainActivity_ home = Screens.home();
        final ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        final CateTimelineFragment picks = Screens.tab(explorer, home.getString(R.string.nice_select_cid));
        // Only article rows carry their Article under view_holder_key, so the wait ends once at
        // least one is laid out.
        Screens.until(() -> {
            for (int i = 0; i < picks.listView.getChildCount(); i++) {
                if (picks.listView.getChildAt(i).getTag(R.id.view_holder_key) != null) {
                    return true;
                }
            }
            return false;
        });
        // A row's author opens the page of the row's site.
        View row = null;
        // Walking from the bottom up leaves row at the topmost article row, the last one assigned.
        for (int i = picks.listView.getChildCount() - 1; i >= 0; i--) {
            if (picks.listView.getChildAt(i).getTag(R.id.view_holder_key) != null) {
                row = picks.listView.getChildAt(i);
            }
        }
        final String siteId = ((Article) row.getTag(R.id.view_holder_key)).getSite().getId();
        row.findViewById(R.id.author).performClick();
        final WebsiteTimelineFragment sitePage = (WebsiteTimelineFragment) Screens.fragment(Screens.next());
        Screens.until(() -> sitePage.website != null && sitePage.adapter.getCount() > 0);
        // The subscribe button sits in the site page's list header, which is why the page's own
        // data is waited for first.
        sitePage.listHeader.findViewById(R.id.tv_subscribe).performClick();

        // The subscribed feed (the first home tab) reloads while the site page is in front.
        final TimelineFragment feed = findFeed(explorer);
        Screens.until(() -> feed.adapter.getCount() > 0);
        assertEquals("1", sitePage.website.getIsSubscribed());
        // The feed holds as many articles as the site page, and each of them belongs to the
        // subscribed site.
        assertEquals(sitePage.adapter.getCount(), feed.adapter.getCount());
        Screens.back();
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            assertEquals(siteId, feed.adapter.getModel(i).getSite().getId());
        }
        final WebsiteListFragment subscriptions = mySubscriptions(home);
        Screens.until(() -> subscriptions.adapter.getCount() > 0);
        // The first site in my subscriptions is the one just subscribed.
        assertEquals(siteId, ids(subscriptions).get(0));

        // Unsubscribing in my subscriptions takes the site out of them and out of the feed.
        subscriptions.listView.getChildAt(subscriptions.listView.getHeaderViewsCount())
                .findViewById(R.id.iv_unsubscribe).performClick();
        // The feed reloads while my subscriptions are in front and shows its empty screen.
        Screens.until(() -> feed.stateView.isShowingError());
        // The list keeps the site but marks it with 0, while the feed empties and shows its error
        // screen.
        assertEquals("0", ((Website) subscriptions.adapter.getItem(0)).getIsSubscribed());
        assertEquals(0, feed.adapter.getCount());
        // Two backs return to home; a freshly opened list is expected empty right away, without a
        // wait.
        Screens.back();
        Screens.back();
        WebsiteListFragment reopened = mySubscriptions(home);
        assertEquals(0, reopened.adapter.getCount());
    }

    private static TimelineFragment findFeed(ExplorerFragment explorer) {
        // Returns the first TimelineFragment among the explorer's child fragments, or null when
        // there is none.
        for (Fragment page : explorer.getChildFragmentManager().getFragments()) {
            if (page instanceof TimelineFragment) {
                return (TimelineFragment) page;
            }
        }
        return null;
    }

    @Test
    public void aSitePageGivenAnotherSiteShowsThatSiteLoadingItOnce() throws Exception {
        MainActivity_ home = Screens.home();
        WebsiteTimelineActivity.startWithSiteId(home, "101");
        FragmentActivity screen = Screens.next();
        final WebsiteTimelineFragment sitePage = (WebsiteTimelineFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_website_timeline);
        Screens.until(() -> sitePage.website != null && sitePage.adapter.getCount() > 0);
        // Page loads are recorded by site id. getWebsite passes straight to the saved api.
        final ReaderApi api = sitePage.websiteApi;
        final List<String> pageLoads = Collections.synchronizedList(new ArrayList<String>());
        sitePage.websiteApi = new ReaderApi() {
            @Override
            public ArticlePageDataResponse getCommentList(String siteId, int page, int pageSize) {
                pageLoads.add(siteId);
                return api.getCommentList(siteId, page, pageSize);
            }

            @Override
            public Website getWebsite(String siteId) {
                return api.getWebsite(siteId);
            }
        };

        // The site screen itself starts site 103. The same fragment must then show 103, so the new
        // intent reaches the screen already open.
        WebsiteTimelineActivity.startWithSiteId(screen, "103");
        Screens.newIntent();
        Screens.until(() -> "103".equals(sitePage.adapter.getModel(0).getSite().getId()));
        Screens.settle();
        assertEquals("103", sitePage.website.getId());
        // Exactly one page load, for 103, shows the site was loaded once after the switch.
        assertEquals(Collections.singletonList("103"), pageLoads);
    }

    @Test
    public void reorderedInterestsReorderTheHomeTabs() throws Exception {
        MainActivity_ home = Screens.home();
        final ExplorerFragment explorer = (ExplorerFragment) Screens.fragment(home);
        // Before reordering, the third radio button of the interest group reads Technology.
        assertEquals("Technology", ((RadioButton) explorer.interestRadioGroup.getChildAt(2)).getText().toString());
        // Me (the title bar's left button), then its read-interest row.
        ((ViewGroup) ((TitleBar) home.findViewById(R.id.title_bar_normal)).getChildAt(0)).getChildAt(0).performClick();
        Activity me = Screens.next();
        me.findViewById(R.id.usercenter_read_interest).performClick();
        final InterestFragment interests = (InterestFragment) Screens.fragment(Screens.next());
        Screens.until(() -> interests.categoryAdapter.getCount() == 4);

        // Culture's handle is dragged above Technology, the first category row.
        int headers = interests.listView.getHeaderViewsCount();
        View technology = interests.listView.getChildAt(headers);
        View culture = interests.listView.getChildAt(headers + 2);
        Rect handle = new Rect();
        View cultureHandle = culture.findViewById(R.id.drag_handle);
        // The handle's rect starts in the handle's own coordinates and is moved into the list's,
        // so the drag starts at the handle's centre and ends 2 pixels below Technology's top.
        cultureHandle.getDrawingRect(handle);
        interests.listView.offsetDescendantRectToMyCoords(cultureHandle, handle);
        Screens.drag(interests.listView, handle.centerX(), handle.centerY(), handle.centerX(), technology.getTop() + 2);
        // After the drop, Culture's cid 3 is the first category in the adapter.
        assertEquals("3", interests.categoryAdapter.getCategory(0).getCid());

        // Leaving the screen saves the order, and the home tabs follow it.
        Screens.back();
        Screens.back();
        // The home tabs update after the screens close, so the label is polled: Culture takes the
        // third button and Technology moves to the fourth.
        Screens.until(() -> "Culture".equals(((RadioButton) explorer.interestRadioGroup.getChildAt(2)).getText().toString()));
        assertEquals("Culture", ((RadioButton) explorer.interestRadioGroup.getChildAt(2)).getText().toString());
        assertEquals("Technology", ((RadioButton) explorer.interestRadioGroup.getChildAt(3)).getText().toString());
    }

    /** The search screen, opened from the home screen, once the word typed into it found something. */
    private static SearchResultFragment search(String word) throws Exception {
        // A new home screen is built for each search; typing into the editor is what starts the
        // search waited for below.
        titleButton(Screens.home(), 1);
        final SearchResultFragment search = (SearchResultFragment) Screens.fragment(Screens.next());
        ((EditText) search.searchBar.getSearchEditor()).setText(word);
        Screens.until(() -> search.resultAdapter != null && search.resultAdapter.getCount() > 0);
        return search;
    }

    @Test
    public void searchFindsASiteByName() throws Exception {
        SearchResultFragment search = search("Byte");
        boolean found = false;
        for (int i = 0; i < search.resultAdapter.getCount(); i++) {
            Object item = search.resultAdapter.getItem(i);
            // Every result is scanned, and any Website named Byte Weekly counts.
            found |= item instanceof Website && "Byte Weekly".equals(((Website) item).getName());
        }
        assertTrue(found);
    }

    @Test
    public void theCentresSearchListsASiteByName() throws Exception {
        MainActivity_ home = Screens.home();
        titleButton(home, 0);
        final CenterFragment centre = (CenterFragment) Screens.fragment(Screens.next());
        // Clicking the editor expands the centre's search, and typing then fills its own adapter,
        // whose first site is checked.
        centre.searchBar.getSearchEditor().performClick();
        Screens.settle();
        assertTrue(centre.isSearchExpanded);
        ((EditText) centre.searchBar.getSearchEditor()).setText("Byte");
        Screens.until(() -> centre.searchAdapter != null && centre.searchAdapter.getCount() > 0);
        assertEquals("Byte Weekly", ((Website) centre.searchAdapter.getItem(0)).getName());
    }

    @Test
    public void theCentresSearchOpenedAndCancelledLeavesTheListItsHeight() throws Exception {
        titleButton(Screens.home(), 0);
        final CenterFragment centre = (CenterFragment) Screens.fragment(Screens.next());
        // The layout's height is taken before the search opens and must match after it is
        // cancelled.
        int height = centre.shiftLayout.getHeight();
        centre.searchBar.getSearchEditor().performClick();
        Screens.settle();
        centre.searchBar.getCancelView().performClick();
        Screens.settle();
        assertEquals(height, centre.shiftLayout.getHeight());
    }

    @Test
    public void anArticleSearchFindsATitleWordAndOpensTheArticle() throws Exception {
        ListView results = search("moon").searchList;
        int found = -1;
        // found keeps the last Article position; with none it stays -1.
        for (int i = 0; i < results.getCount(); i++) {
            if (results.getItemAtPosition(i) instanceof Article) {
                found = i;
            }
        }
        results.performItemClick(null, found, 0);
        ArticleActivity_ page = Screens.next();
        // The article screen gets the Article in a bundle under intent_article_bundle, stored as
        // intent_article.
        Article shown = page.getIntent().getBundleExtra("intent_article_bundle").getParcelable("intent_article");
        assertEquals("How far is the Moon today", shown.getTitle());
    }

    /** A screen of its own over the home screen showing the fragment, which has no place in the app's menus. */
    private static <T extends Fragment> T show(T fragment) throws Exception {
        // setup takes the activity through its start-up, and commitNow adds the fragment at once,
        // so its views exist when this returns.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void allSitesOpenedWithoutAConnectionOfferARetryThatLoadsThem() throws Exception {
        Screens.home();
        // Nothing listens on port 1, so every request fails as it does offline.
        System.setProperty("reader.server", "http://127.0.0.1:1");
        // With every request failing, the page's retry state must become visible.
        final AllWebsiteFragment_ sites = show(new AllWebsiteFragment_());
        Screens.until(() -> sites.stateView.findViewById(R.id.state_retry).getVisibility() == View.VISIBLE);
        // After the server starts, the refresh button loads the sites.
        FeedServer.start();
        sites.stateView.findViewById(R.id.refresh_btn).performClick();
        Screens.until(() -> sites.websiteAdapter.getCount() > 0);
        assertTrue(sites.websiteAdapter.getCount() > 0);
    }

    @Test
    public void aCategoryPageThatFailedToLoadComesWithTheNextPullUp() throws Exception {
        Screens.home();
        final CategoryFragment_ list = show(new CategoryFragment_());
        Screens.until(() -> list.categoryAdapter.getCount() == 4);
        // Pages of two categories; the second page fails the first time, as without a connection.
        final CategoryLoader loader = list.categoryLoader;
        // A one-element array lets the anonymous class count calls, since it can't assign a local
        // variable.
        final int[] secondPageCalls = {0};
        list.categoryLoader = new CategoryLoader() {
            @Override
            public ReaderResponse<PagedResponse<List<Category>>> requestCategories(int page, int size) {
                // Only the first request for page 1 returns an empty response, and every other
                // request goes on with size 2. Reload's request yields 2 categories. The first
                // loadNextPage hits page 1 with the count at 0 and fails. The second passes on and
                // brings the total to 4.
                if (page == 1 && secondPageCalls[0]++ == 0) {
                    return new ReaderResponse<>();
                }
                return loader.requestCategories(page, 2);
            }
        };
        list.reload();
        Screens.until(() -> list.categoryAdapter.getCount() == 2);
        list.loadNextPage();
        Screens.until(() -> secondPageCalls[0] == 1);
        // settle lets the failed load end before the next pull-up asks for the same page again.
        Screens.settle();
        list.loadNextPage();
        Screens.until(() -> list.categoryAdapter.getCount() == 4);
        assertEquals(4, list.categoryAdapter.getCount());
    }
}
