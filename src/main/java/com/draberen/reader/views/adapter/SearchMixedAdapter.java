/*
 * Builds a MixedListAdapter without annotation injection: the static create factory keeps the
 * context, then fills the inherited dataModule from ReaderApiSingleton and the inherited context
 * that getView uses to build rows.
 */
package com.draberen.reader.views.adapter;

import android.content.Context;

import com.draberen.reader.api.ReaderApiSingleton;

public final class SearchMixedAdapter<T> extends MixedListAdapter<T> {

    private Context factoryContext;

    private SearchMixedAdapter(Context context) {
        super();
        factoryContext = context;
        bindDependencies();
    }

    public static <T> SearchMixedAdapter<T> create(Context context) {
        return new SearchMixedAdapter<T>(context);
    }

    private void bindDependencies() {
        this.dataModule = ReaderApiSingleton.getInstance(factoryContext);
        this.context = factoryContext;
    }
}
