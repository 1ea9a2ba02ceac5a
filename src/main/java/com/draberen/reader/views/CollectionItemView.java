/*
 * Binds an Article into a list row that shows its site's round avatar and name plus its title. It
 * keeps the article in a public field and shows the header divider only on the first row.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draberen.reader.R;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.CircleTransformation;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.collection_item)
public class CollectionItemView extends RelativeLayout {

    @ViewById(R.id.avatar) ImageView avatar;
    @ViewById(R.id.author) TextView author;
    @ViewById(R.id.title) TextView title;
    @ViewById(R.id.header_divder) View headerDivider;

    /**
     * The article last bound, set through setArticle; null until bind gets a non-null article.
     */
    public Article article;

    public CollectionItemView(Context context) {
        super(context);

    }

    /**
     * A null article is ignored and the row keeps its previous content. Index 0 shows the header
     * divider and any other index hides it, so a reused row drops a divider it showed before.
     */
    public void bind(int index, Article rec) {
        if (rec == null) {
            return;
        }
        Website website = rec.getSite();
        // A row without a site hides the avatar and author; a recycled row shows them again.
        if (website != null) {
            avatar.setVisibility(VISIBLE);
            author.setVisibility(VISIBLE);
            author.setText(website.getName());

            Glide.with(getContext())
                    .load(website.getPic())
                    .transform(new CircleTransformation(getContext()))
                    .into(avatar);

        } else {
            avatar.setVisibility(GONE);
            author.setVisibility(GONE);
        }
        title.setText(rec.getTitle());


        setArticle(rec);

        headerDivider.setVisibility(index == 0 ? VISIBLE : GONE);

    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
