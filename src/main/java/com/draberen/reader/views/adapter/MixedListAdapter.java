/*
 * Renders search results that mix section-title strings, Website entries and Article entries in
 * one list, choosing one of four row layouts per item. getItemViewType classifies each element,
 * and getView creates or reuses the matching row and binds it; video rows also get the site's
 * icon, name and subscribe button. setItems and appendArticles insert localized section titles
 * ahead of the website and article groups. setItems reads the highlight set, so setHightlight has
 * to be called first.
 */
package com.draberen.reader.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.holders.VideoViewHolder;
import com.draberen.reader.module.ImageLoader;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.views.ArticleItemView;
import com.draberen.reader.views.ArticleItemView_;
import com.draberen.reader.views.HomeSubButton;
import com.draberen.reader.views.WebsiteRecommendListItem;
import com.draberen.reader.views.WebsiteRecommendListItem_;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MixedListAdapter<T> extends BaseAdapter {

    private static final String TAG = "f";

    @RootContext
    Context context;

    @Bean(ReaderApi.class)
    ReaderApi dataModule;

    /**
     * Holds the given elements plus the inserted section-title strings; getItemViewType relies on
     * each element being a String, Website or Article.
     */
    List<T> items;

    /**
     * Search terms handed to website rows for highlighting and copied into each website's keywords
     * in setItems.
     */
    private Set<String> highlights;


    @Override
    public int getCount() {
        return items ==null ?  0: items.size();
    }

    @Override
    public T getItem(int location) {
        return items != null && location > -1 && location < items.size() ? items.get(location) : null;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Returns 3 for a section-title String and 2 for a Website. An Article gives 1 when it carries
     * a valid video, else 0. This must stay in step with getViewTypeCount's 4 and with the
     * branches in getView.
     */
    @Override
    public int getItemViewType(int location) {
        T item = getItem(location);
        int type = 0;
        if (item instanceof  String) {
            type = 3;
        } else if (item instanceof Website) {
            type = 2;
        } else {
            Article a = (Article) item;
            if (a.getVideo() == null || !a.getVideo().isValid()) {
                type = 0;
            } else {
                type = 1;
            }
        }

        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }


    @Override
    public View getView(int location, View contentView, ViewGroup container) {
        int type = getItemViewType(location);
        // Only fresh rows are built here; a recycled contentView already has the right layout
        // because the list view reuses rows by getItemViewType.
        if (contentView == null) {
            if (type == 0){
                contentView = ArticleItemView_.create(context);
            } else if (type == 2) {
                contentView = WebsiteRecommendListItem_.create(context);
            } else if(type == 3) {
                contentView = LayoutInflater.from(context).inflate(R.layout.search_section, null);
                contentView.setOnClickListener(null);
            } else {
                // The holder is kept as the row's tag so that a reused video row is re-bound
                // through the same holder. The cast requires the root context to be an Activity.
                VideoViewHolder holder = new VideoViewHolder((Activity) context, 16);
                View view = holder.getContentView();
                view.setTag(holder);
                contentView = view;
            }
        }

        if (type == 3) {
            // Hides the spacer above a section title only on the first row, so the list starts
            // without a gap.
            contentView.findViewById(R.id.top_margin).setVisibility((location == 0 ? View.GONE : View.VISIBLE));
            ((TextView) contentView.findViewById(R.id.section)).setText((String) getItem(location));
        } else if (type == 0) {
            ArticleItemView articleView = (ArticleItemView) contentView;
            articleView.setBottomBtnClickable(10);
            articleView.bindArticle(location, (Article) getItem(location));
        } else if (type == 2) {
            WebsiteRecommendListItem recommendListItem = (WebsiteRecommendListItem) contentView;
            recommendListItem.setMode(2);
            recommendListItem.setHighLight(highlights);
            recommendListItem.bind("\u641c\u7d22\u7ed3\u679c\u9875", 0, (Website) getItem(location));
            recommendListItem.setCompleteDividerVisibility(View.VISIBLE);
            recommendListItem.setIncompleteDividerVisibility(View.GONE);
        }  else {
            Article article = (Article) getItem(location);

            VideoViewHolder holder = (VideoViewHolder) contentView.getTag();
            // The holder binds from a list and an index, so the single article is wrapped in a
            // one-element list and bound at index 0.
            ArrayList<Article> items = new ArrayList<Article>();
            items.add(article);
            holder.bind(0, items);

            bindWebsiteArticle(contentView, location, article);
        }

        return contentView;
    }

    /**
     * Fills the circular site icon, the author name and the subscribe button only when the article
     * has a site. The more, author and subscribe views are tagged with the article in every case,
     * so code reading their tags gets it.
     */
    private void bindWebsiteArticle(View contentView, int position,  Article article) {
        // subscribe image
        Website website = article.getSite();

        if (website != null) {
            if (website.getPic() != null) {
                ImageView mSubIcon = (ImageView) contentView.findViewById(R.id.subscribe_icon);
                ImageLoader.getInstance().loadImage(mSubIcon, website.getPic(),
                        new CircleTransformation(ReaderApplication.getContext()));
            }

            // author name
            if (website.getName() != null) {
                TextView authorView = (TextView) contentView.findViewById(R.id.video_author);
                if (authorView != null) {
                    authorView.setText(website.getName());
                }
            }

            // subscribe button
            bindSubscribeButton(contentView, position, article);
        }

        contentView.findViewById(R.id.more).setTag(article);
        contentView.findViewById(R.id.video_author).setTag(article);
        contentView.findViewById(R.id.subscribe_layout).setTag(article);
    }

    /**
     * When ArticleStateManager reports the site id as read, the button shows a loading state.
     * Otherwise, if the chained check on the application context returns true, the site's own
     * subscribed flag sets the state; if not, the locally stored favorite flag maps to "1" or "0".
     */
    private void bindSubscribeButton(View contentView, int location,  Article article) {
        HomeSubButton subButton = (HomeSubButton) contentView.findViewById(R.id.btn_subscribe);
        Website website = article.getSite();
        subButton.setSourceInfo("\u641c\u7d22\u7ed3\u679c\u9875", location, website);

        boolean isRead = ArticleStateManager.isRead(website.getId());

        if (isRead) {
            subButton.showLoadingState();
        } else {
            if (com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b()) {
                subButton.setButtonState(website.getIsSubscribed());
            } else {
                boolean isFav = ArticleStateManager.isFavorite(website.getId());
                if (isFav) {
                    subButton.setButtonState("1");
                } else {
                    subButton.setButtonState("0");
                }
            }
        }
    }

    /**
     * Ignores null or empty input and keeps the current rows; otherwise it replaces all rows. When
     * the first element is a Website, a localized title is placed first, so three sites yield four
     * rows with the title at position 0.
     */
    public void setItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items.clear();
        }

        // Every element is handled as a Website here to copy the highlight terms into its
        // keywords, so a non-null highlight set must already be in place.
        List<Website> webSites = (List<Website>) items;
        // bind Keyword
        for (Website web : webSites) {
            web.setKeywords(new ArrayList<String>(highlights));
        }

        if (items.get(0) instanceof  Website) {
            this.items.add((T) (ReaderApplication_.getContext().getString(R.string.website)));
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void appendArticles(List<T> articles) {
        if (articles == null || articles.size() == 0) {
            return;
        }

        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        // The article title is added only while fewer than 20 rows are held. For example, a title
        // plus 2 websites gives 3 rows, so the first article batch gets its title, while batches
        // appended after the list reaches 20 rows get none.
        if (items.size() < 20 ) {
            if (articles.get(0) instanceof Article) {
                this.items.add((T)(ReaderApplication_.getContext().getString(R.string.article)));
            }
        }
        this.items.addAll(articles);
        this.notifyDataSetChanged();
    }

    public void setHightlight(Set<String> highlight) {
        this.highlights = highlight;
    }

    public void clear() {

    }
}
