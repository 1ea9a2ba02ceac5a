/*
 * Binds one Article from a list to a collection item view by passing the position and article to
 * the view's own bind. It reports view type 3, the value ViewHolderFactory maps to this holder.
 */
package com.draberen.reader.models.holders;

import android.content.Context;
import android.view.View;

import com.draberen.reader.models.Article;
import com.draberen.reader.views.CollectionItemView;
import com.draberen.reader.views.CollectionItemViewInflated;

import java.util.List;

public class BasicViewHolder implements ViewHolderFactory.BindableHolder<Article> {

    CollectionItemView view;

    public BasicViewHolder(Context context) {
        this.view = CollectionItemViewInflated.build(context);
    }

    @Override
    public void bind(int position, List<Article> entity) {
        final Article article = entity.get(position);
        view.bind(position, article);
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
