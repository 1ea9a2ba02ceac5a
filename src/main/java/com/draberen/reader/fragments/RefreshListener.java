/*
 * Maps the pull-to-refresh view's callbacks onto CategoryFragment's reload and loadNextPage,
 * holding the fragment for the listener's whole life.
 */
package com.draberen.reader.fragments;

import com.draberen.pullToRefresh.PullToRefreshBaseView;

/**
 * The category list's pulls: down reloads the first page, up loads the next one.
 */
class RefreshListener implements PullToRefreshBaseView.OnRefreshListener {
    private final CategoryFragment fragment;

    RefreshListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh() {
        fragment.reload();
    }

    @Override
    public void onPullUpToRefresh() {
        fragment.loadNextPage();
    }

    /**
     * Nothing needs undoing when the pull view resets.
     */
    @Override
    public void onRefreshReset() {
    }
}
