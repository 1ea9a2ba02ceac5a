/*
 * Specializes the model list adapter for articles. With adapterType 12 it reports three view types
 * and pins rows whose view type is 1 as section headers in a PinnedSectionListView; every other
 * adapter type falls back to the base class.
 */
package com.draberen.reader.views.adapter;

import android.app.Activity;

import com.draberen.pullToRefresh.pinnedhead.PinnedSectionListView;
import com.draberen.reader.models.Article;

public class ArticleListAdapter extends ModelListAdapter<Article> implements PinnedSectionListView.PinnedSectionListAdapter {

    public ArticleListAdapter(Activity activity, int adapterType) {
        super(activity, adapterType);
    }

    @Override
    public int getViewTypeCount() {
        if (adapterType == 12) {
            return 3;
        } else {
            return super.getViewTypeCount();
        }
    }


    /**
     * With type 12, a null model or mViewType 0 gives holder type 3, mViewType 1 gives 4, and any
     * other value gives 2. That number picks the holder built in the base getView.
     */
    @Override
    public int getItemType(int position ) {
        if (adapterType == 12) {
            Article a = getModel(position);
            if (a == null || a.mViewType == 0) {
                return 3;
            } else if (a.mViewType == 1) {
                return 4;
            } else {
                return 2;
            }
        } else {
            return super.getItemType(position);
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return (adapterType == 12) && (viewType == 1);
    }
}
