/*
 * Receives PullGesture's calls: onPull on every move of a pull, onRefreshing when a release starts
 * a refresh, and onReset when the header folds back.
 */
package com.draberen.pullToRefresh;

/**
 * The view above the content that a pull reveals. Implementations are Views.
 */
public interface PullHeader {

    /**
     * @param distance how far the header is pulled out, in px
     * @param full     the distance from which a release starts a refresh
     */
    void onPull(int distance, int full);

    void onRefreshing();

    void onReset();
}
