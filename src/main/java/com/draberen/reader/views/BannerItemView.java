/*
 * Shows one large-image banner row. bind copies a Banner into the title, summary, site name, round
 * avatar and a banner image sized to the screen. It then refreshes the subscribe button, reports
 * the topic in the background and, when recommendation is on, logs an item-show event. The banner
 * and website fields that bind sets are read by the click handler, the subscribe-button update and
 * the background report, so those expect bind to have run first. setUpViews wires the clicks and a
 * layout listener once the child views exist; on an external display that listener re-sizes the
 * image whenever the row's bounds change.
 */
package com.draberen.reader.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draberen.reader.R;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Banner;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.UserUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import smartisan.SmartisanCompat.ExtDisplayHelper;

import smartisan.SmartisanCompat.ExtDisplayHelper;

@EViewGroup(R.layout.banner_item)
public class BannerItemView extends RelativeLayout implements View.OnClickListener {

    @ViewById(R.id.avatar_container) FrameLayout avatarContainer;
    @ViewById(R.id.banner_image) ImageView bannerImage;
    @ViewById(R.id.title) TextView title;
    @ViewById(R.id.content) TextView content;
    @ViewById(R.id.avatar) ImageView avatar;
    @ViewById(R.id.author) TextView author;
    @ViewById(R.id.btn_subscribe) HomeSubButton subscribeButton;
    @ViewById(R.id.more) ImageView more;

    Banner banner;
    Website website;
    /**
     * Height per unit of width for the banner image: 9/16 = 0.5625.
     */
    private static float aspectRatio = 9.0f / 16;

    /**
     * Aid of the most recently bound banner; null until bind runs with a non-null banner.
     */
    private String artId;

    public String getArtId() {
        return artId;
    }

    public BannerItemView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.list_background_selector);
    }

    /**
     * Runs once the child views are bound. The author name and the avatar both open the site page,
     * and ViewUtils widens their touch areas by the article_margin_13dp size.
     */
    @AfterViews
    void setUpViews() {
        int topOffset = getResources().getDimensionPixelSize(R.dimen.article_margin_13dp);
        avatarContainer.setOnClickListener(this);
        ViewUtils.expandTouchArea(avatarContainer, topOffset);
        author.setOnClickListener(this);
        ViewUtils.expandTouchArea(author, topOffset);
        more.setOnClickListener(this);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean isExtDisplay = ExtDisplayHelper.isValidExtDisplayId(getContext());
                // Re-sizing happens only on an external display and only when some edge of the row
                // moved; a layout pass with unchanged bounds does nothing.
                boolean adjust = isExtDisplay && (left != oldLeft || (top != oldTop | right != oldRight | bottom != oldBottom));
                if (adjust) {
                    // Rows without a banner image keep their layout params untouched.
                    if (banner != null && !TextUtils.isEmpty(banner.getBanner())) {
                        adjustBannerSize();
                    }
                }
            }
        });
    }

    /**
     * Uses the same sizing as bind. The image gets the screen width less both side margins, with a
     * 9:16 height; a 1080 px screen with 30 px margins gives width 1020 and height round(573.75) =
     * 574. The context must be an Activity and the image must carry LinearLayout params, or the
     * casts throw.
     */
    private void adjustBannerSize() {
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.banner_horiz_margin);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.banner_vertical_margin);

        int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        int width, height;
        width = screenWidth - sideMargin - sideMargin;
        height = Math.round(width * aspectRatio);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        // Width stays MATCH_PARENT; the computed width only sets the height here.
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = height;
        lp.setMargins(sideMargin, topMargin, sideMargin, 0);
        bannerImage.setLayoutParams(lp);
    }

    public void bind(Banner atty) {
        // A null banner leaves the row showing whatever it was last bound to.
        if (atty == null) {
            return;
        }
        banner = atty;
        website = atty.getSite();
        artId = atty.getAid();
        // Without a site, the author text and avatar keep their previous values.
        if (website != null) {
            author.setText(website.getName());
            Glide.with(getContext())
                    .load(website.getPic())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(getContext()))
                    .into(avatar);

        }
        title.setText(atty.getTitle());
        // An empty or null summary hides the content line so it takes no space.
        if (TextUtils.isEmpty(atty.getSummary())) {
            content.setVisibility(GONE);
        } else {
            content.setVisibility(VISIBLE);
            content.setText(atty.getSummary());
        }
        // The image is sized and loaded only when the banner URL is non-empty; otherwise the image
        // view keeps its earlier params and picture.
        if (!TextUtils.isEmpty(atty.getBanner())) {
            int sideMargin = getResources().getDimensionPixelSize(R.dimen.banner_horiz_margin);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.banner_vertical_margin);

            int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
            int width, height;
            width = screenWidth - sideMargin - sideMargin;
            height = Math.round(width * aspectRatio);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = height;
            lp.setMargins(sideMargin, topMargin, sideMargin, 0);
            bannerImage.setLayoutParams(lp);
            String url = null;
            if (atty.getBanner() != null) {
                url = atty.getBanner();
            } else if (atty.getCoverImages().length > 0) {
                url = atty.getCoverImages()[0];
            }
            if (!TextUtils.isEmpty(url)) {
                // override decodes the bitmap at the slot's pixel size, and the transparent
                // placeholder shows while it loads.
                Glide.with(getContext())
                        .load(url)
                        .asBitmap().override(width, height)
                        .placeholder(R.color.transparent_black)
                        .into(bannerImage);
            }
        }
        // updateSubscribeButton and recordCategoryVisit read the banner field, so they must come
        // after it is assigned above.
        updateSubscribeButton();

        recordCategoryVisit();

        if (UserUtils.isRecommenderEnabled(getContext())) {
            Bundle bundle = new Bundle();
            // Long.parseLong needs the aid to be a decimal number string and throws otherwise.
            bundle.putLong("item_id", Long.parseLong(atty.getAid()));
            bundle.putLong("channel_id", atty.getChannelId());
            bundle.putString("item_ui_type", "大图");
            AnalyticsUtils.onEventBundle("jarvis_item_show", bundle);
        }
    }

    /**
     * Posts the topic report to BackgroundExecutor. The task reads the banner field when it runs,
     * not when it is posted, so if bind runs again first, the newer banner is reported. Nothing is
     * sent unless recommendation is on and both the category id and tid are non-empty.
     */
    public void recordCategoryVisit() {
        final Context context = getContext();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (UserUtils.isRecommenderEnabled(context)) {
                    if (!TextUtils.isEmpty(banner.mCategoryId) && !TextUtils.isEmpty(banner.getTid())) {
                        ReaderApiSingleton.getInstance(context).reportTopic(banner.mCategoryId, banner.getTid());
                    }

                }
            }
        });
    }

    /**
     * A site whose subscribe or unsubscribe is still running (ArticleStateManager's read mark,
     * which SubscribeButton sets) shows the loading state, whatever its subscription.
     */
    void updateSubscribeButton() {
        // This local site shadows the field; with no site the button is left as it was.
        Website website = banner.getSite();
        if (website == null) {
            return;
        }
        subscribeButton.setSourceInfo("发现页", 0, website);
        if (ArticleStateManager.isRead(website.getId())) {
            subscribeButton.showLoadingState();
        } else {
            // When this check returns true, the site's own subscription flag decides the state;
            // otherwise the favorite mark in ArticleStateManager gives "1" or "0".
            if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {

                subscribeButton.setButtonState(website.getIsSubscribed());
            } else {
                if (ArticleStateManager.isFavorite(website.getId())) {
                    subscribeButton.setButtonState("1");
                } else {
                    subscribeButton.setButtonState("0");
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The author name and avatar open the site screen with its id, but only when a bound site
        // has a non-empty id. The more button opens the menu for the banner, which needs an
        // Activity context.
        switch (viewId) {
            case R.id.author:
            case R.id.avatar_container:
                if (website != null && !TextUtils.isEmpty(website.getId())) {
                    Bundle args = new Bundle();
                    args.putString("site_id", String.valueOf(website.getId()));
                    CommonUtils.startComponentActivityWithArgs(getContext(), 40, args, false);
                }
                break;
            case R.id.more:
                CommonUtils.showMoreMenu((Activity)getContext(), v, 0, banner, null);
                break;
        }
    }

}
