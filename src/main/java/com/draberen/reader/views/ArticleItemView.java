/*
 * Renders one article as a list row: bindArticle fills the site name and round avatar, the title,
 * the summary and one of three image layouts, then sets up the subscribe, more and dev views.
 * Images load through Glide. While the view is attached to a window it is registered on the
 * default EventBus, and each matching ArticleIdHolder event rebuilds the title on the main thread.
 * The article and site fields written by bindArticle are read later by onEvent,
 * bindSubscribeButton and onClick. setBottomBtnClickable needs the child views to be bound first.
 */
package com.draberen.reader.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.reader.R;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.ArticleIdHolder;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EViewGroup(R.layout.article_item)
public class ArticleItemView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "a";
    /**
     * Height-to-width ratio of the big banner: a 1000 px wide banner gets round(1000 * 0.5625) =
     * 563 px tall. It is a non-final static, so a change affects every row.
     */
    public static float ASPECT_RATIO = 9f / 16f;

    @ViewById(R.id.avatar_container)
    FrameLayout avatarContainer;
    @ViewById(R.id.avatar)
    ImageView avatarView;
    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(R.id.author)
    TextView authorView;
    @ViewById(R.id.content)
    TextView contentView;
    @ViewById(R.id.image1)
    ImageView image1View;
    @ViewById(R.id.image2)
    ImageView image2View;
    @ViewById(R.id.image3)
    ImageView image3View;
    @ViewById(R.id.image_container)
    View imageContainer;
    @ViewById(R.id.big_image)
    ImageView bigImageView;
    @ViewById(R.id.header_divider)
    View headerDivider;
    @ViewById(R.id.btn_subscribe)
    HomeSubButton subscribeButton;
    @ViewById(R.id.more)
    ImageView moreButton;

    @ViewById(R.id.big_thumbnail)
    ImageView bigThumbnailView;
    @ViewById(R.id.big_image_container)
    View bigImageContainer;
    @ViewById(R.id.cover_image_1)
    ImageView coverImage1;
    @ViewById(R.id.cover_image_2)
    ImageView coverImage2;
    @ViewById(R.id.cover_image_3)
    ImageView coverImage3;
    @ViewById(R.id.dev)
    View devView;


    /**
     * Written by bindArticle and read by onClick. It stays null until a non-null article is bound,
     * and it is also null when the bound article has no site.
     */
    Website site = null;
    Article article = null;

    public ArticleItemView(Context context) {
        super(context);
        // Uses the selector drawable as the background so the whole row shows pressed and normal
        // states.
        setBackgroundResource(R.drawable.list_background_selector);
    }

    /**
     * Type 13 leaves the avatar and author name without click listeners. Any other type routes
     * both to onClick and enlarges their touch area by the 13dp dimension. The more button is
     * wired for every type. The child views must already be bound or this throws a
     * NullPointerException.
     */
    public void setBottomBtnClickable(int type) {
        if (type != 13) {
            int buttonExpand = getResources().getDimensionPixelSize(R.dimen.article_margin_13dp);
            avatarContainer.setOnClickListener(this);
            ViewUtils.expandTouchArea(avatarContainer, buttonExpand);
            authorView.setOnClickListener(this);
            ViewUtils.expandTouchArea(authorView, buttonExpand);
        }
        moreButton.setOnClickListener(this);
    }

    /**
     * A null article returns at once and leaves whatever an earlier bind showed. Rows are reused,
     * so each image and text branch below sets visibility both ways instead of only showing views.
     */
    public void bindArticle(int position, final Article article) {
        if (article == null)
            return;

        this.article = article;
        this.site = this.article.getSite();

        // With no site, the author text and avatar are left as an earlier bind set them.
        if (site != null) {
            authorView.setText(site.getName());

            // The avatar is cached on disk in every form and cropped to a circle by
            // CircleTransformation.
            Glide.with(getContext())
                    .load(site.getPic())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                    .into(avatarView);
        }

        setTextForTitle(article);
        // Queues a second title build on titleView's message queue, which runs only when a read
        // mark applies. appendReadMark receives titleView, and by then the view has gone through
        // the pending layout.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (ArticleStateManager.isSubscribed(article.getAid())) {
                    setTextForTitle(article);
                }
            }
        });

        if (!TextUtils.isEmpty(article.getSummary())) {
            contentView.setVisibility(VISIBLE);
            // With keywords, the summary is parsed as HTML, trimmed and given summary-keyword
            // highlighting. Without keywords the raw string is set, so any HTML tags in it are
            // shown as plain text.
            if (article.getKeyWords() != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(article.getSummary().trim()));
                contentView.setText(TextStyleUtils.highlightKeywordSet(getContext(), builder, article.getKeyWords().summaryKeywords));
            } else {
                contentView.setText(article.getSummary());
            }
        } else {
            contentView.setVisibility(GONE);
        }

        boolean showBigImage = false;
        if (!TextUtils.isEmpty(article.getPreviewBigImage())) {
            int paddingLeftAndRight = getResources().getDimensionPixelSize(R.dimen.banner_horiz_margin);
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.banner_vertical_margin);
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.banner_margin_bottom);
            // The banner width is the display width minus the horizontal margin on both sides. For
            // example, 1080 - 16 - 16 = 1048 px gives a height of round(1048 * 0.5625) = 590 px.
            // The cast requires the context to be an Activity, or a ClassCastException is thrown.
            int bannerWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth() - paddingLeftAndRight - paddingLeftAndRight;
            int bannerHeight = Math.round(bannerWidth * ASPECT_RATIO);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigImageView.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = bannerHeight;
            params.setMargins(paddingLeftAndRight, paddingTop, paddingLeftAndRight, paddingBottom);
            bigImageView.setLayoutParams(params);
            // override decodes the bitmap at exactly the banner size computed above, instead of
            // the source size.
            Glide.with(getContext())
                    .load(article.getPreviewBigImage())
                    .asBitmap()
                    .override(bannerWidth, bannerHeight)
                    .placeholder(R.color.transparent_black)
                    .into(bigImageView);
            bigImageView.setVisibility(VISIBLE);
            // The banner is the only image in this layout. The thumbnail and covers are hidden
            // here, and the else branch below hides the three small previews and their container,
            // because every one of its checks requires !showBigImage.
            bigThumbnailView.setVisibility(GONE);
            coverImage1.setVisibility(GONE);
            coverImage2.setVisibility(GONE);
            coverImage3.setVisibility(GONE);
            showBigImage = true;
        } else {
            bigImageView.setVisibility(GONE);
        }


        boolean showImage = false;
        // The new_article_ui preference, which defaults to true, selects the cover layout. When it
        // is false, or a banner is shown, the older strip of up to three preview images is used.
        boolean showNewArticleUi = PreferencesUtils.getBooleanWithDefault(getContext(), "new_article_ui", true);
        if (!showBigImage && showNewArticleUi) {
            imageContainer.setVisibility(GONE);
            // All four cover views get the same cell size before the layout picks which of them to
            // show.
            setHeightForView(bigThumbnailView);
            setHeightForView(coverImage1);
            setHeightForView(coverImage2);
            setHeightForView(coverImage3);
            // With no cover images, the first preview image fills the big thumbnail. If there is
            // no preview image either, setCoverVisibility(false, false) hides every cover view.
            if ((article.getCoverImages() == null) || (article.getCoverImages().length == 0)) {
                showImage = !TextUtils.isEmpty(article.getPreviewImage1());
                setCoverVisibility(showImage, showImage);
                if (showImage) {
                    Glide.with(getContext())
                            .load(article.getPreviewImage1())
                            .asBitmap()
                            .placeholder(R.color.transparent_black)
                            .into(bigThumbnailView);
                }
            } else {
                // One or two covers show only the first, in the big thumbnail. Three covers fill
                // the three cells in order. Lengths of four or more match neither branch and set
                // no cover view.
                if ((article.getCoverImages().length == 1) || (article.getCoverImages().length == 2)) {
                    showImage = true;
                    setCoverVisibility(showImage, true);
                    Glide.with(getContext())
                            .load(article.getCoverImages()[0])
                            .asBitmap()
                            .placeholder(R.color.transparent_black)
                            .into(bigThumbnailView);
                } else if (article.getCoverImages().length == 3) {
                    showImage = true;
                    setCoverVisibility(showImage, false);
                    Glide.with(getContext())
                                .load(article.getCoverImages()[0])
                                .asBitmap()
                                .placeholder(R.color.transparent_black)
                                .into(coverImage1);

                    Glide.with(getContext())
                                .load(article.getCoverImages()[1])
                                .asBitmap()
                                .placeholder(R.color.transparent_black)
                                .into(coverImage2);

                    Glide.with(getContext())
                                .load(article.getCoverImages()[2])
                                .asBitmap()
                                .placeholder(R.color.transparent_black)
                                .into(coverImage3);
                }
            }
        } else {
            // Each preview slot is shown only if its URL is non-empty. The container is shown when
            // at least one slot is, so a row with only preview 3 still shows the strip.
            if (!showBigImage && !TextUtils.isEmpty(article.getPreviewImage1())) {
                showImage = true;
                image1View.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(article.getPreviewImage1())
                        .asBitmap()
                        .placeholder(R.color.transparent_black)
                        .into(image1View);
            } else {
                image1View.setVisibility(GONE);
            }

            if (!showBigImage && !TextUtils.isEmpty(article.getPreviewImage2())) {
                showImage = true;
                image2View.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(article.getPreviewImage2())
                        .asBitmap()
                        .placeholder(R.color.transparent_black)
                        .into(image2View);
            } else {
                image2View.setVisibility(GONE);
            }

            if (!showBigImage && !TextUtils.isEmpty(article.getPreviewImage3())) {
                showImage = true;
                image3View.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(article.getPreviewImage3())
                        .asBitmap()
                        .placeholder(R.color.transparent_black)
                        .into(image3View);
            } else {
                image3View.setVisibility(GONE);
            }

            imageContainer.setVisibility(showImage ? VISIBLE : GONE);
        }

        // Only the row at position 0 shows the header divider.
        headerDivider.setVisibility(position == 0 ? VISIBLE : GONE);

        // INVISIBLE rather than GONE keeps the space of these three views, so visitor and
        // signed-in rows keep the same layout.
        if (UserUtils.getIsVisitorMode()) {
            subscribeButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
            devView.setVisibility(View.INVISIBLE);
        }
        else {
            subscribeButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            devView.setVisibility(View.VISIBLE);
            bindSubscribeButton();
        }

    }

    /**
     * If show is false, every cover view is hidden. If show is true, isShowBigCover picks either
     * the single big thumbnail or the container with its three cover images, never both.
     */
    private void setCoverVisibility(boolean show, boolean isShowBigCover) {
        bigThumbnailView.setVisibility((show && isShowBigCover) ? VISIBLE : GONE);
        int coverVisibility = (show && !isShowBigCover) ? VISIBLE : GONE;
        bigImageContainer.setVisibility(coverVisibility);
        coverImage1.setVisibility(coverVisibility);
        coverImage2.setVisibility(coverVisibility);
        coverImage3.setVisibility(coverVisibility);
    }

    private void setHeightForView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Each cell is one third of the display width after two gaps between covers and two 15dp
        // side margins are taken off. For example, (1080 - (2*12 + 2*45)) / 3 = 322 px wide, and
        // 322 / 1.48 = 217 px tall after truncation.
        int viewWidth = (getResources().getDisplayMetrics().widthPixels - ((getResources().getDimensionPixelSize(R.dimen.margin_between_cover_images) * 2) + (getResources().getDimensionPixelSize(R.dimen.media_type_margin_15dp) * 2))) / 3;
        double widthValue = viewWidth;
        Double.isNaN(widthValue);
        layoutParams.width = viewWidth;
        layoutParams.height = (int)(widthValue/1.48);

        view.setLayoutParams(layoutParams);
    }

    /**
     * Title keywords are highlighted only when the article carries keywords, and search results
     * do.
     */
    private void setTextForTitle(Article article) {
        SpannableStringBuilder builder = buildTitle(article, titleView);
        if (article.getKeyWords() != null) {
            titleView.setText(TextStyleUtils.highlightKeywordSet(getContext(), builder, article.getKeyWords().titleKeywords));
        } else {
            titleView.setText(builder);
        }
    }

    /**
     * The title is parsed as HTML. When ArticleStateManager.isSubscribed returns true for the
     * article id, the mark_read drawable is appended through appendReadMark.
     */
    public SpannableStringBuilder buildTitle(Article article, TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(article.getTitle()));
        if (ArticleStateManager.isSubscribed(article.getAid())) {
            return TextStyleUtils.appendReadMark(getContext(), view, builder, R.drawable.mark_read);
        }
        return builder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach is paired with the unregister in onDetachedFromWindow. The default EventBus
        // throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events whose id differs from the bound article's id, and calls made before any article with
     * an id is bound, are ignored. Unlike setTextForTitle, this path applies no keyword
     * highlighting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleIdHolder articleIdHolder) {
        if (article == null || TextUtils.isEmpty(article.getAid()) || articleIdHolder == null)
            return;

        if (article.getAid().equals(articleIdHolder.getAid())) {
            setTitle(buildTitle(article, titleView));
        }
    }

    /**
     * The subclass overrides this to queue the update on the main thread, so it can be called from
     * any thread.
     */
    @UiThread
    public void setTitle(SpannableStringBuilder builder) {
        titleView.setText(builder);
    }

    /**
     * Runs only from bindArticle after its null check, so article is non-null here. A missing site
     * hides the button, which overrides the VISIBLE set just before the call.
     */
    void bindSubscribeButton() {
        Website site = article.getSite();
        if (site == null) {
            subscribeButton.setVisibility(View.INVISIBLE);
            return;
        }
        // The source label depends only on whether the article carries keywords. The category is
        // always 0.
        String from = (article.getKeyWords() != null) ? "搜索结果页" : "发现页";
        int category = 0;
        subscribeButton.setSourceInfo(from, category, site);

        // The button state is chosen in this order. A true isRead for the site id shows the
        // loading state. Otherwise, when the b() check passes, the site's own isSubscribed value
        // is used. Otherwise the state is "1" if the site is a favorite and "0" if not.
        if (ArticleStateManager.isRead(site.getId())) {
            subscribeButton.showLoadingState();

        } else {
            if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
                subscribeButton.setButtonState(site.getIsSubscribed());

            } else {
                if (ArticleStateManager.isFavorite(site.getId())) {
                    subscribeButton.setButtonState("1");

                } else {
                    subscribeButton.setButtonState("0");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar and author name share one handler. It does nothing without a site id, and
        // otherwise opens component 40 with the site id as "site_id".
        switch (view.getId()) {
            case R.id.avatar_container:
            case R.id.author: {
                if (site == null || TextUtils.isEmpty(site.getId()))
                    return;

                Bundle args = new Bundle();
                args.putString("site_id", String.valueOf(site.getId()));
                CommonUtils.startComponentActivityWithArgs(getContext(), 40, args, false);
                // Tracking runs only for articles with keywords. The query is the title keywords
                // joined with no separator, so ["foo", "bar"] becomes "foobar". The same event id
                // is sent to TrackerManager and to AnalyticsUtils, and a JSON conversion failure
                // only prints its stack trace.
                if (article.getKeyWords() != null) {
                    String channelType = "文章";
                    String name = "查看文章的站点";
                    HashMap<String, String> map = new HashMap<>(6);
                    map.put("query_type", channelType);
                    map.put("click_type", name);
                    map.put("name", article.getSite().getName());
                    map.put("article_title", article.getTitle());
                    map.put("article_id", article.getAid());
                    String query = "";
                    for (String s : article.getKeyWords().titleKeywords) {
                        query += s;
                    }
                    map.put("query", query);
                    TrackerManager.getInstance().trackEventMap("A250039", map);
                    try {
                        AnalyticsUtils.onEventJson("A250039", new JSONObject(TrackerManager.toJson(map)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.more: {
                // The host context must be an Activity for this cast.
                CommonUtils.showMoreMenu((Activity) getContext(), view, 0, article, null);
                break;
            }
        }
    }
}
