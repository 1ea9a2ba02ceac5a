/*
 * Shows one website as a list row: a round icon, the name, an optional brief, a subscribe button
 * and either a recommend badge or a category label. The mode field decides which of these last two
 * appears. Callers set mode, and for mode 2 the highlight set, before calling bind, because bind
 * reads both. Divider and top-line visibility are set by the caller through the setters.
 */
package com.draberen.reader.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.reader.R;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.TextStyleUtils;

import java.util.Set;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.website_recommend_list_item)
public class WebsiteRecommendListItem extends RelativeLayout {
    private static final String TAG = WebsiteRecommendListItem.class.getSimpleName();

    @ViewById(R.id.iv_icon)
    ImageView iconView;
    @ViewById(R.id.tv_name)
    TextView nameView;
    @ViewById(R.id.tv_summary)
    TextView summaryView;
    @ViewById(R.id.iv_recommend)
    ImageView recommendView;
    @ViewById(R.id.tv_category)
    TextView categoryView;
    @ViewById(R.id.bottom_divider_incomplete)
    View incompleteDivider;
    @ViewById(R.id.bottom_divider_complete)
    View completeDivider;
    @ViewById(R.id.top_line)
    View topLine;
    @ViewById(R.id.btn_subscribe)
    SubscribeButton subscribeButton;

    int mode;
    Set<String> highLight;

    Website website = null;

    public WebsiteRecommendListItem(Context context) {
        super(context);
        setupView();
    }

    public WebsiteRecommendListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    void setupView() {
        setBackgroundResource(R.drawable.selector_item_background);
        // Child views cannot take focus, so focus and clicks go to the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void bind(final String mFromPage, final int from, final Website website) {
        if (website == null)
            return;

        // Binding is skipped while the host activity is finishing, before any Glide load is
        // started against it.
        if (((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()))
            return;

        this.website = website;
        subscribeButton.setSourceInfo(mFromPage, from, this.website);

        Glide.with(getContext())
                .load(this.website.getPic())
                .dontAnimate()
                .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                .into(iconView);

        nameView.setText(website.getName());
        if (TextUtils.isEmpty(website.getBrief())) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setText(website.getBrief());
            summaryView.setVisibility(VISIBLE);
        }

        // The button state follows the same order as in ArticleItemView: loading when isRead is
        // true, then the site's own value when the b() check passes, and otherwise "1" or "0" from
        // isFavorite.
        if (ArticleStateManager.isRead(website.getId())) {
            subscribeButton.showLoadingState();

        } else {
            String button_state;
            if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
                button_state = website.getIsSubscribed();

            } else {
                if (ArticleStateManager.isFavorite(website.getId())) {
                    button_state = "1";

                } else {
                    button_state = "0";
                }
            }

            subscribeButton.setButtonState(button_state);
        }

        // Mode 0 shows the badge when isRecommend is "1" and hides the category. Modes 1 and 2
        // show the category and hide the badge. Any other mode leaves the badge and category as an
        // earlier bind set them.
        if (mode == 0) {
            setRecommendVisible("1".equals(website.getIsRecommend()));
            setCategoryVisible(false);

        } else if (mode == 1) {
            setRecommendVisible(false);
            setCategoryVisible(true);
            // The site with id "1" always gets the official category string, whatever its own
            // category is. A site with no category name hides the label.
            if ("1".equals(website.getId())) {
                categoryView.setVisibility(VISIBLE);
                categoryView.setText(getResources().getString(R.string.official_category));}
            else if (website.getCategory() != null && !TextUtils.isEmpty(website.getCategory().getName())) {
                categoryView.setVisibility(VISIBLE);
                categoryView.setText(website.getCategory().getName());
            } else {
                categoryView.setVisibility(GONE);
            }

        } else if (mode == 2) {
            setRecommendVisible(false);
            setCategoryVisible(true);
            if ("1".equals(website.getId())) {
                categoryView.setVisibility(VISIBLE);
                categoryView.setText(getResources().getString(R.string.official_category));
            }
            else if (website.getCategory() != null && !TextUtils.isEmpty(website.getCategory().getName())) {
                categoryView.setVisibility(VISIBLE);
                categoryView.setText(website.getCategory().getName());
            } else {
                categoryView.setVisibility(GONE);
            }

            // highlight the matched words in the site name
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(website.getName().trim()));
            // In mode 2, this replaces the plain name set above with the trimmed, HTML-parsed
            // name, with the words in highLight highlighted.
            nameView.setText(TextStyleUtils.highlightKeywordSet(getContext(), builder, highLight));
        }
    }


    public void setCategoryVisible(boolean visible) {
        categoryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRecommendVisible(boolean visible) {
        recommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIncompleteDividerVisibility(int visibility) {
        incompleteDivider.setVisibility(visibility);
    }

    public void setCompleteDividerVisibility(int visibility) {
        completeDivider.setVisibility(visibility);
    }

    public void setTopLineVisibility(int visibility){topLine.setVisibility(visibility);}

    @UiThread
    public void setButtonStateInUIThread(String eventJustAfter) {
        subscribeButton.setButtonState(eventJustAfter);
    }

    public void setHighLight(Set<String> highLight){
        this.highLight = highLight;
    }
}
