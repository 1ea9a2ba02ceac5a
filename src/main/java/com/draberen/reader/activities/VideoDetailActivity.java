/*
 * Shows one video article with its source site, a grid of recommended videos, and title-bar
 * actions to share and to collect it. Once the views are bound, releasePreviousActivity reads the
 * "id" extra and starts getArticle on a background thread. When that succeeds, showArticle runs on
 * the main thread, fills the page and starts loadWebsite, markRead, loadRecommendations and
 * checkCollectState; checkCollectState then starts loadExtraInfo. Every later step reads the
 * shared article field, so each depends on getArticle having stored a non-null article first.
 * Collection state is kept both in CollectionDao and on the server, and toggleCollect changes both
 * before re-reading the local count to redraw the icon.
 */
package com.draberen.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draberen.common.share.ShareDialog;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.WebsiteDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.WebsiteExtraInfo;
import com.draberen.reader.models.holders.VideoViewHolder;
import com.draberen.reader.models.events.RidHolder;
import com.draberen.reader.models.response.ArticleExtraInfo;
import com.draberen.reader.models.response.ArticleResponse;
import com.draberen.reader.models.response.IntegerValueResponse;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.VideoItem;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.RoundedCornersTransformation;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.ArticleItemView;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SubscribeButton;
import com.ss.android.videoshop.context.VideoContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import smartisan.widget.TitleBar;

@EActivity(R.layout.video_detail_activity)
public class VideoDetailActivity extends BaseActivity {

    @ViewById(R.id.state_view)
    StateView stateView;

    @ViewById(R.id.avatar)
    ImageView avatarView;

    @ViewById(R.id.author)
    TextView authorView;

    @ViewById(R.id.btn_subscribe)
    SubscribeButton subscribeButton;

    @ViewById(R.id.scroll_view)
    ScrollView scrollView;

    @ViewById(R.id.video_detail_view)
    LinearLayout videoDetailLayout;

    @ViewById(R.id.recommend_videos)
    GridView recommendGrid;

    /**
     * Created in showArticle, so it stays null until an article has loaded.
     */
    VideoViewHolder articleListController;

    @ViewById(R.id.layout_website)
    View websiteLayout;

    @ViewById(R.id.title_bar)
    TitleBar titleBar;

    @ViewById(R.id.video_title)
    TextView videoTitleView;

    /**
     * Written on a background thread in getArticle and read by both main-thread and background
     * methods afterwards; when the load fails it is null and none of the dependent methods are
     * started.
     */
    Article article;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;
    /**
     * Mirrors the most recent local count check made by checkCollectState or toggleCollect.
     */
    private boolean collected;
    /**
     * Stays null until the Glide download started by preloadCover finishes; shareArticle passes it
     * on as it is, null included.
     */
    private File preloadedCover;

    private ShareDialog shareDialog;

    /**
     * Replaced on each loadRecommendations call, on the background thread and before the request
     * is sent.
     */
    private RecommendAdapter adapter;
    /**
     * Taken from the "id" extra and used only by getArticle; a missing extra leaves it null.
     */
    private String articleId;

    @Bean(ReaderApi.class)
    ReaderApi articleRepository;

    @Override
    public void onBackPressed() {
        // When CommonUtils.getOnlyTopActivity() contains this class's short name, back starts
        // MainActivity_ in a fresh task instead of finishing. FLAG_ACTIVITY_CLEAR_TASK only takes
        // effect together with FLAG_ACTIVITY_NEW_TASK, and clearing the task also removes this
        // activity.
        if(CommonUtils.getOnlyTopActivity().contains(getComponentName().getShortClassName())) {
            Intent intent = new Intent(this, MainActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            finish();
        }
    }

    @AfterViews
    void releasePreviousActivity() {
        articleId = getIntent().getStringExtra("id");
        titleBar.setShadowVisible(true);
        // Every setContentView call binds the views again and calls this method again, so these
        // null guards keep a second button from being added.
        if (backButton == null) {
            backButton = titleBar.a(R.drawable.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // In visitor mode the share and collect buttons are never created; collectButton then
        // stays null and updateCollectIcon does nothing.
        if (!UserUtils.getIsVisitorMode()) {
            if (shareButton == null) {
                shareButton = titleBar.b(R.drawable.share, 0);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShareClick();
                    }
                });
            }
            if (collectButton == null) {
                collectButton = titleBar.b(R.drawable.collect, 1);
                collectButton.setSelected(false);
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollect();
                    }
                });
            }
        }

        // Tapping the title bar scrolls the page back to the top.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        VideoContext.a(this).a(getLifecycle(), new VideoPlaybackLifecycle());
        // Runs last, so the buttons and views already exist when the background load posts back to
        // showArticle.
        getArticle();
    }

    @Background
    public void loadRecommendations() {
        // The grid gets this adapter even when the request fails, so a failed request leaves an
        // empty grid.
        adapter = new RecommendAdapter();
        ReaderResponse<List<VideoItem>> listReaderResponse = articleRepository.getArticleListByIds(article.getAid(), article.getSiteId());
        showRecommendations(listReaderResponse);
    }

    @UiThread
    public void showRecommendations(ReaderResponse<List<VideoItem>> response) {
        // Only a code of 0 fills the adapter; any other code leaves it empty.
        if(response.getCode() == 0) {
            adapter.setItems(response.getData());
        }
        recommendGrid.setAdapter(adapter);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAt returns null for a position outside the list, and the tap is then
                // ignored.
                VideoItem item = adapter.getItemAt(position);
                if (item == null) {
                    return;
                }
                // Opens another instance of this page for the tapped item, passing its id as the
                // "id" extra that releasePreviousActivity reads.
                Intent intent = new Intent(ReaderApplication.getContext(), VideoDetailActivity_.class);
                intent.putExtra("id", item.articleId);
                startActivity(intent);

                // Holds the tapped item's fields, its grid position and the grid size, plus the
                // main article's fields under keys starting with "m_".
                HashMap<String, Object> trackMap = new HashMap<>(10);
                trackMap.put("name", item.siteName);
                trackMap.put("video_id", item.articleId);
                trackMap.put("video_title", item.title);
                trackMap.put("video_time", item.getDuration());
                trackMap.put("isselected", item.recommended);
                trackMap.put("order", position);
                trackMap.put("recommend_num", adapter.getCount());

                trackMap.put("m_video_id", article.getAid());
                trackMap.put("m_name", article.getSite() != null ? article.getSite().getName() : null);
                trackMap.put("m_video_title", article.getTitle());

                TrackerManager.getInstance().trackEventMap("A250042", trackMap);
                // The tracker call has already run, so a JSONException only skips the analytics
                // copy and is printed.
                try {
                    AnalyticsUtils.onEventJson("A250042", new JSONObject(TrackerManager.toJson(trackMap)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // This impression event is sent on every response, including error codes. have_recommend
        // and recommend_num depend only on whether getData() is null: six items give "true" and
        // "6", and a null list gives "false" and "0".
        HashMap<String, Object> trackMap = new HashMap<>(6);
        trackMap.put("name", article.getTitle());
        trackMap.put("video_id", article.getVideo().getVid());
        trackMap.put("video_title", article.getTitle());
        trackMap.put("video_time", article.getVideo().getDuration());
        List<VideoItem> resultList = response.getData();
        trackMap.put("have_recommend", resultList != null ? "true" : "false");
        trackMap.put("recommend_num", resultList != null ? resultList.size() + "" : "0");

        TrackerManager.getInstance().trackEventMap("A250041", trackMap);
        try {
            AnalyticsUtils.onEventJson("A250041", new JSONObject(TrackerManager.toJson(trackMap)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Background
    protected void getArticle() {
        Context context = this;
        // A failed response sets article to null, and nothing on the page is updated.
        ArticleResponse extraInfo = ReaderApiSingleton.getInstance(context).getExtraInfo(articleId);
        if (extraInfo.isSuccess()) {
            article = extraInfo.getData();
        }else {
            article = null;
        }
        // showArticle is only posted for a loaded article, so everything it starts can dereference
        // article.
        if (article != null) {
            showArticle();
        }
    }

    @UiThread
    void showArticle() {
        // Subscribe state, the cover preload and the site block are set up first. The holder is
        // bound next, and the recommendations and collect state are then fetched in the
        // background.
        updateSubscribeButton();
        preloadCover(article.getThumbnail());
        loadWebsite();
        markRead(article.getAid());
        // The holder's view is appended to videoDetailLayout and bound with position 0 and a
        // one-element list holding this article.
        articleListController = new VideoViewHolder(this, 15);
        videoDetailLayout.addView(articleListController.getContentView());
        videoTitleView.setText(article.getTitle());
        List<Article> articleList = new ArrayList<>();
        articleList.add(article);
        articleListController.bind(0, new ArrayList<Article>(articleList));
        loadRecommendations();
        checkCollectState();
    }

    @Background(id = "task_id_VideoDetailActivity")
    void checkCollectState() {
        final Context context = this;
        // Exactly one matching row counts as collected; zero rows, or any other count, counts as
        // not collected.
        int count = CollectionDao.countByAid(context, article.getAid());
        collected = count == 1;
        updateCollectIcon(collected);
        // Started only after the local state is drawn, so the server's answer can overwrite it.
        loadExtraInfo();
    }

    @Background(id = "task_id_VideoDetailActivity", serial = "task_network_serial")
    void loadExtraInfo() {
        // Sends the request only when the c.e.a(...).b() check is true, the network is available
        // and CommonUtils.isUserLoggedIn() returns false; otherwise the local state remains.
        if (!com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b() || !CommonUtils.isNetworkAvailable(ReaderApplication.getContext()) || CommonUtils.isUserLoggedIn()) {
            return;
        }
        ArticleExtraInfo extraInfo = articleRepository.getArticleExtraInfo(article.getAid(), article.getSiteId());
        Logger.debug("extraInfo:" + extraInfo);
        // A null result changes nothing. An isCollect of "1" inserts the article locally and any
        // other value deletes it, so the local table follows the server.
        if (extraInfo != null) {
            WebsiteExtraInfo websiteExtraInfo = extraInfo.getSiteExtraInfo();
            if (websiteExtraInfo != null && article.getSite() != null) {
                // The server's subscription flag is copied onto the article's site before the
                // button is redrawn.
                article.getSite().setIsSubscribed(websiteExtraInfo.getIsSubscribed());
            }
            updateSubscribeButton();
            boolean isCollect = "1".equals(extraInfo.getIsCollect());
            updateCollectIcon(isCollect);
            if (isCollect) {
                CollectionDao.insertArticle(VideoDetailActivity.this, article);
            } else {
                CollectionDao.deleteArticle(VideoDetailActivity.this, article);
            }
        }
    }

    /**
     * Without a site the button is left untouched. The branches below are tried in order, and the
     * first match wins.
     */
    void updateSubscribeButton() {
        Website website = article.getSite();
        if (website == null) {
            return;
        }
        // The string literal is passed through unchanged as the button's source label.
        subscribeButton.setSourceInfo("视频详情页",0,website);
        if (ArticleStateManager.isRead(website.getId())) {
            subscribeButton.showLoadingState();
        } else if (com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b()) {
            subscribeButton.setButtonState(website.getIsSubscribed());
        } else if (ArticleStateManager.isFavorite(website.getId())) {
            subscribeButton.setButtonState("1");
        } else {
            subscribeButton.setButtonState("0");
        }
    }

    @Background(delay = 500, id = "task_id_VideoDetailActivity")
    void markRead(String articleId) {
        // Runs 500 ms after showArticle and calls getIntData with the article id; the result is
        // ignored.
        articleRepository.getIntData(articleId);
    }

    @UiThread
    void preloadCover(final String url) {
        // An empty or null URL skips the download, so preloadedCover stays null.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                    Logger.debugWithTag("ArticleActivity", "preload url:" + url + ",downloadOnly Complete:" + resource.getAbsolutePath());
                    preloadedCover = resource;
                }
            });
        }
    }

    public void onShareClick() {
        // Taps that ClickThrottle reports as throttled are dropped.
        if (!ClickThrottle.isThrottled()) {
            if (shareDialog == null) {
                shareArticle();
            } else {
                shareDialog.show();
            }
        }
    }

    @Background(id = "task_id_VideoDetailActivity")
    void toggleCollect() {
        final Context context = this;
        int count = CollectionDao.countByAid(context, article.getAid());
        // True when a local row exists, meaning the article is collected now and this tap removes
        // it; false means this tap adds it.
        boolean shouldCollect = count == 1;
        // When offline, only a toast is shown and the icon is redrawn from the unchanged state.
        if (!CommonUtils.isNetworkAvailable(VideoDetailActivity.this)) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            updateCollectIcon(shouldCollect);
        } else {
            // The event is reported before the request, so it is sent even if the change then
            // fails.
            CommonUtils.reportCollectEvent(article, shouldCollect);
            final boolean success;
            // When the c.e check passes, the server is asked first. A removal goes through
            // checkSuccess, and an addition goes through getChannelList, whose integer data
            // becomes the article's sortId before the local insert.
            if (com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b()) {
                if (shouldCollect) {
                    success = articleRepository.checkSuccess(article.getAid());
                } else {
                    IntegerValueResponse integerValueResponse = articleRepository.getChannelList(article.getAid());
                    // For a null or failed response, the error message is shown when one exists
                    // and the local table is left as it is.
                    if (integerValueResponse == null || !integerValueResponse.isSuccess()) {
                        if (integerValueResponse != null) {
                            ToastUtils.show(integerValueResponse.getErrMessage());
                        }
                        success = false;
                    } else {
                        article.setSortId(integerValueResponse.getData().intValue());
                        success = true;
                    }
                }
            } else {
                // Visitors may keep at most 50 local collections
                if (!shouldCollect && (CollectionDao.countLocal(ReaderApplication.getContext()) >= 50)) {
                    // Launches VisitorAlertActivity with 2 and returns before the table update and
                    // the final recount.
                    VisitorAlertActivity.launch(2, this);
                    updateCollectIcon(false);
                    return;
                }
                // Below the limit, a visitor's change is local only and counts as a success.
                success = true;
            }
            if (success) {
                // A removal deletes the row and shows a toast; an addition inserts the row and
                // posts a RidHolder for the collect_success message on the default EventBus.
                if (shouldCollect) {
                    CollectionDao.deleteArticle(VideoDetailActivity.this, article);
                    ToastUtils.showResId(R.string.cancel_collect_success);
                } else {
                    CollectionDao.insertArticle(VideoDetailActivity.this, article);
                    EventBus.getDefault().post(new RidHolder(R.string.collect_success));
                }
            } else {
                if(shouldCollect) {
                    ToastUtils.showResId(R.string.cancel_collect_failure);
                } else {
                    ToastUtils.showResId(R.string.collect_failure);
                }
            }
            // The recount runs after every outcome, so the icon reflects the table: after a
            // successful removal the count drops from 1 to 0 and the icon becomes collect_normal.
            count = CollectionDao.countByAid(context, article.getAid());
            collected = count == 1;
            updateCollectIcon(collected);
        }
    }

    @UiThread
    void updateCollectIcon(boolean collected) {
        // collectButton is null in visitor mode, and the call then does nothing.
        if (collectButton == null) {
            return;
        }
        collectButton.setImageResource(collected ? R.drawable.collected_normal : R.drawable.collect_normal);
    }

    @UiThread
    void shareArticle() {
        // preloadedCover may still be null here if the download has not finished.
        CommonUtils.shareArticle(this, article, preloadedCover);
    }

    @UiThread
    void loadWebsite() {
        // A site embedded in the article is shown directly; otherwise it is looked up by siteId
        // through WebsiteDao on a background thread.
        Website website = article.getSite();
        if (website != null) {
            showWebsite(website);
        } else {
            loadWebsiteById(article.getSiteId());
        }
    }

    @Background(id = "task_id_VideoDetailActivity")
    void loadWebsiteById(String siteId) {
        // A missing row yields null, which showWebsite handles with its fallback branch.
        Website website = WebsiteDao.findWebsiteById(VideoDetailActivity.this, siteId);
        showWebsite(website);
    }

    @UiThread
    void showWebsite(Website website) {
        // A site with a name shows the whole block, with a circular avatar.
        if (website != null && !TextUtils.isEmpty(website.getName())) {
            websiteLayout.setVisibility(View.VISIBLE);
            authorView.setText(website.getName());
            Glide.with(this).load(website.getPic()).transform(new CircleTransformation(this)).into(avatarView);
        } else if ((website == null) && (!TextUtils.isEmpty(article.getSiteId()))) {
            String url = "https://cdn.feeds.example/rss/site_pic/" + article.getSiteId() + ".png";
            Glide.with(this).load(url).transform(new CircleTransformation(this)).into(avatarView);
        } else {
            // A site with an empty name, or neither a site nor an id, hides the block.
            websiteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implements ListAdapter directly and keeps its own copy of the items. Observers are not
     * stored, so the grid only sees new items through setAdapter, which showRecommendations calls
     * after setItems.
     */
    private class RecommendAdapter implements ListAdapter {

        private int itemWidth;
        private int itemHeight;
        private ArrayList<VideoItem> items = new ArrayList<>();

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setItems(List<VideoItem> items) {
            // Clears the list before adding, so earlier items are replaced rather than appended
            // to.
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so each id matches the position passed to onItemClick.
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public VideoItem getItemAt(int position) {
            // Returns null instead of throwing; onItemClick relies on this.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if(convertView == null) {
                // A recycled convertView is reused; otherwise a new item view is inflated with no
                // parent.
                view = getLayoutInflater().inflate(R.layout.recommend_video_item, null);
            }else {
                view = convertView;
            }
            ImageView imageView = (ImageView)view.findViewById(R.id.recommend_video_image);
            // Computed once, on the first getView call, and cached: half of the screen width minus
            // the middle gap and both side paddings. For a 1080 px screen, a 30 px gap and 2 × 45
            // px padding, (1080 − 30 − 90) / 2 = 480, and the height is round(480 × ASPECT_RATIO).
            if (itemWidth == 0) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int margin = getResources().getDimensionPixelOffset(R.dimen.video_item_margin_10);
                int padding = getResources().getDimensionPixelOffset(R.dimen.video_item_margin_15) * 2;
                itemWidth = (int) ((screenWidth - margin - padding) / 2.0f);
                itemHeight = Math.round(itemWidth * ArticleItemView.ASPECT_RATIO);
            }
            // The cast requires the image's parent in recommend_video_item to be a RelativeLayout.
            // The width fills the cell and the height is fixed, so every cover has the same size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = itemHeight;
            imageView.setLayoutParams(layoutParams);
            // Items without an image hide the ImageView. Glide is given the application context,
            // so the load is not tied to this activity's lifecycle.
            if(!TextUtils.isEmpty(getItemAt(position).getImage())) {
                Glide.with(ReaderApplication.getContext()).load(getItemAt(position).getImage()).asBitmap().placeholder(R.color.transparent_black).transform(new RoundedCornersTransformation(ReaderApplication.getContext(), 3)).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }
            TextView durationView = (TextView)view.findViewById(R.id.recommend_video_duration);
            durationView.setText(com.ss.android.videoshop.l.a_2.a(getItemAt(position).getDuration()));
            TextView titleView = (TextView)view.findViewById(R.id.recommend_video_title);
            titleView.setText(getItemAt(position).title);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
