/*
 * Lets callers drive the list and the scroll view through one type: they set a listener, switch
 * pull-down on or off, and call onRefreshComplete once the load the listener started has finished.
 */
package com.draberen.pullToRefresh;

/**
 * What the pull-to-refresh list and scroll view share: a refresh listener, pull-down on/off and the
 * completion call.
 */
public interface PullToRefreshBaseView {

    /**
     * Pull-down asks for the first page again, pull-up (or scrolling to the end) for the next one;
     * onRefreshReset follows when the header folds back, after a completed or a cancelled pull.
     */
    interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();

        void onRefreshReset();
    }

    void setRefreshListener(OnRefreshListener listener);

    void setEnabledPullDownToRefresh(boolean enabled);

    /**
     * @param which 1 ends a pull-down (first page) load, 0 a load-more.
     */
    void onRefreshComplete(int which);
}
