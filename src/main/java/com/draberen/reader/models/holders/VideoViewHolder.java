/*
 * Shows one video Article in a list row. The constructor inflates the row and sets visibility and
 * click handling by view type. bind stores the article, configures the media view and its 16:9
 * size, fills the site icon, name and subscribe button, and reports analytics. onClick opens the
 * more menu or the site page. The article field set in bind is shared with onClick and
 * bindSubscribeButton, so bind must run before clicks are handled.
 */
package com.draberen.reader.models.holders;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.layer.VideoPlayerController;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.module.ImageLoader;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.HomeSubButton;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的ViewHolder
 */
public class VideoViewHolder implements View.OnClickListener, ViewHolderFactory.BindableHolder<Article> {

    private Activity activity;
    private Article article;
    /**
     * Child views keyed by id and filled lazily by findView. It must exist before any findView
     * call, which is why the constructor creates it first.
     */
    private SparseArray<android.view.View> viewCache = null;
    /**
     * Set by the constructor from the factory's orientation argument. bind, bindSubscribeButton
     * and onClick read it to vary layout and behaviour.
     */
    private int viewType = 0;
    View itemView;
    SimpleMediaView mediaView;

    public android.view.View findView(int viewId) {
        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call.
        android.view.View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public VideoViewHolder(Activity activity, int viewType) {
        viewCache = new SparseArray<android.view.View>();
        itemView = android.view.View.inflate(activity, R.layout.video_item, null);

        mediaView = (SimpleMediaView) findView(R.id.simple_media_view);
        mediaView.setRadius(activity.getResources().getDimensionPixelOffset(R.dimen.article_margin_3dp));
        // Every view type routes the more button to onClick; type 15 later hides the button.
        findView(R.id.more).setOnClickListener(this);

        this.activity = activity;
        this.viewType = viewType;

        // Types 11 and 12 get a white background. Type 11 and the default case make the site icon
        // and author clickable, and type 12 makes only the author clickable. Types 12, 13 and 15
        // hide dev_video and the subscribe button. Type 15 also hides the more button, the
        // subscribe layout, the author and both dividers.
        switch (viewType) {
            case 11:
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                findView(R.id.subscribe_icon).setOnClickListener(this);
                findView(R.id.video_author).setOnClickListener(this);
                break;
            case 12:
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                findView(R.id.video_author).setOnClickListener(this);
                findView(R.id.dev_video).setVisibility(android.view.View.GONE);
                findView(R.id.btn_subscribe).setVisibility(android.view.View.GONE);
                break;
            case 13:
                itemView.setOnClickListener(null);
                findView(R.id.dev_video).setVisibility(android.view.View.GONE);
                findView(R.id.btn_subscribe).setVisibility(android.view.View.GONE);
                break;
            case 15:
                findView(R.id.dev_video).setVisibility(android.view.View.GONE);
                findView(R.id.btn_subscribe).setVisibility(android.view.View.GONE);
                findView(R.id.more).setVisibility(android.view.View.GONE);
                findView(R.id.subscribe_layout).setVisibility(android.view.View.GONE);
                findView(R.id.video_author).setVisibility(android.view.View.GONE);
                findView(R.id.divider_below_video).setVisibility(android.view.View.GONE);
                findView(R.id.header_divider).setVisibility(android.view.View.GONE);

                break;
            default:
                itemView.setOnClickListener(null);
                findView(R.id.subscribe_icon).setOnClickListener(this);
                findView(R.id.video_author).setOnClickListener(this);
                break;
        }
    }

    @Override
    public void bind(int position, List<Article> entity) {
        this.article = entity.get(position);
        // Type 15 keeps the header divider hidden as the constructor left it. Other types show it
        // only for the first row.
        if (viewType != 15) {
            findView(R.id.header_divider).setVisibility(position == 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }

        // Only view type 17 shows the title above the player.
        if (17 == viewType) {
            findView(R.id.video_title).setVisibility(android.view.View.VISIBLE);
            ((TextView) findView(R.id.video_title)).setText(article.getTitle());
        } else {
            findView(R.id.video_title).setVisibility(android.view.View.GONE);
        }


        // Configures mediaView with the article's title, video play count, duration, ids, cover
        // and the current view type as origin page. The builder's return value is not kept.
        new VideoPlayerController.VideoPlayerBuilder<>(mediaView)
                .setTitle(article.getTitle())
                .setPlayCount(article.getVideo().getCount())
                .setDuration(article.getVideo().getDuration())
                .setArtId2(article.getAid())
                .setId2(position)
                .setVideoId2(article.getVideo().getVid())
                .setRotateToFullScreen2(true)
                .setCoverUrl(article.getVideo().getImage())
                .withDefaultLayers()
                .applyPlayConfig()
                .setOriginPage(viewType)
                .setPlayData2(article)
                .build();

        Resources res = ReaderApplication.getContext().getResources();
        int marginSize = res.getDimensionPixelSize(R.dimen.video_item_margin_15);
        // The width is the display width minus a margin on each side, and the height keeps 16:9.
        // For example, a 1080 px display with 45 px margins gives width 990 and height 990*9/16 =
        // 556 after integer division.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth() - marginSize - marginSize;
        int height = width * 9 / 16;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.leftMargin = marginSize;
        lp.rightMargin = marginSize;
        mediaView.setLayoutParams(lp);

        bindSite(position, article);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A report needs both a category id and a topic id, and it is sent off the main
                // thread.
                if (UserUtils.isRecommenderEnabled(ReaderApplication.getContext()) && !TextUtils.isEmpty(article.mCategoryId) && !TextUtils.isEmpty(article.getTid())) {
                    ReaderApiSingleton.getInstance(ReaderApplication.getContext()).reportTopic(article.mCategoryId, article.getTid());
                }
            }
        });
        // jarvis show
        if (UserUtils.isRecommenderEnabled(ReaderApplication.getContext())) {
            Bundle bundle = new Bundle();
            // Long.parseLong throws NumberFormatException for a non-numeric aid, which ends bind
            // before the visitor-mode step.
            bundle.putLong("item_id", Long.parseLong(article.getAid()));
            bundle.putLong("channel_id", article.getChannelId());
            bundle.putString("item_ui_type", "视频");

            AnalyticsUtils.onEventBundle("jarvis_item_show", bundle);
        }

        // INVISIBLE rather than GONE keeps the hidden views' space, so the row layout does not
        // shift in visitor mode.
        if (UserUtils.getIsVisitorMode()) {
            findView(R.id.btn_subscribe).setVisibility(android.view.View.INVISIBLE);
            findView(R.id.more).setVisibility(android.view.View.INVISIBLE);
            findView(R.id.dev_video).setVisibility(android.view.View.INVISIBLE);
        }
    }


    /**
     * With no site, the icon, the name and the subscribe button keep what a previous bind left.
     * The more button is still tagged with the article.
     */
    private void bindSite(int position, Article article) {
        Website site = article.getSite();
        if (site != null) {

            // The icon is loaded with a circle transformation, and only when the site has a
            // picture.
            if (site.getPic() != null) {
                ImageView icon = (ImageView) findView(R.id.subscribe_icon);
                ImageLoader.getInstance().loadImage(icon, site.getPic(),new CircleTransformation(
                        ReaderApplication.getContext()));
            }

            if (site.getName() != null) {
                TextView siteName = (TextView) findView(R.id.video_author);
                if (siteName != null) {
                    siteName.setText(site.getName());
                }
            }
            bindSubscribeButton(position);
        }
        findView(R.id.more).setTag(article);
    }

    private void bindSubscribeButton(int position) {

        // Types 12 and 13 keep the subscribe button hidden as the constructor left it, so no state
        // is set.
        if (viewType == 13 || viewType == 12) {
            return;
        }

        HomeSubButton homeSubButton = (HomeSubButton) findView(R.id.btn_subscribe);

        // This runs only from bindSite after its null check, so site is non-null here.
        Website site = article.getSite();
        homeSubButton.setSourceInfo(PageNameUtils.pageName(viewType), position, site);

        // If isRead is true for the site id, the button shows loading. Otherwise, outside type 12
        // and when the account check returns true, the site's is-subscribed string is used. In all
        // remaining cases the local favorite state maps to "1" or "0".
        if (ArticleStateManager.isRead(site.getId())) {
            homeSubButton.showLoadingState();
        } else if ((12 != viewType) && com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b()) {
            homeSubButton.setButtonState(site.getIsSubscribed());
        } else {
            if (ArticleStateManager.isFavorite(site.getId())) {
                homeSubButton.setButtonState("1");
            } else {
                homeSubButton.setButtonState("0");
            }
        }
    }

    @Override
    public android.view.View getContentView() {
        return itemView;
    }


    @Override
    public void onClick(android.view.View v) {
        // Clicks come from the more button and, depending on view type, from the site icon and the
        // author name.
        switch (v.getId()) {
            case R.id.more:
                // Uses the article from the latest bind, which is null before any bind.
                CommonUtils.showMoreMenu(activity, v, viewType, article, mediaView);
                break;
            case R.id.subscribe_icon:
            case R.id.video_author:
                if (article != null && article.getSite() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("site", article.getSite());
                    // Opens component 40 with the site as a Parcelable argument.
                    CommonUtils.startComponentActivityWithArgs(activity, 40, bundle, false);

                    // Only view type 16 also sends the site-click event, to both TrackerManager
                    // and AnalyticsUtils.
                    if (viewType == 16) {
                        HashMap<String, String> parameters = new HashMap<String, String>(6);
                        parameters.put("query_type", "视频");
                        parameters.put("click_type", "查看视频的站点");
                        parameters.put("name", article.getSite().getName());
                        parameters.put("article_title", article.getTitle());
                        parameters.put("article_id", article.getAid());
                        // query 记录为各关键词的拼接
                        StringBuilder sb = new StringBuilder();
                        // Keywords are joined with no separator, so "cat" and "dog" become
                        // "catdog".
                        Iterator iterator = article.getKeyWords().keywords.iterator();
                        while (iterator.hasNext()) {
                            sb.append((String) iterator.next());
                        }
                        parameters.put("query", sb.toString());
                        TrackerManager.getInstance().trackEventMap("A250039", parameters);
                        // A JSONException from building the JSON copy is printed and swallowed; by
                        // then the map event has already been tracked.
                        try {
                            AnalyticsUtils.onEventJson("A250039", new JSONObject(TrackerManager.toJson(parameters)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("VideoViewHolder", "website is null:" + article);
                }
                break;
            default:
                Log.d("VideoViewHolder", "unkown view:" + v);
                break;
        }
    }

    @Override
    public int getViewType() {
        // Matches case 2 in ViewHolderFactory.create. The per-row variant is held in the separate
        // viewType field.
        return 2;
    }

}
