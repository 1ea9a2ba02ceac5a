/*
 * Single-method factory, so a lambda can supply a row's menu views.
 */
package com.draberen.pullToRefresh.swipeable;

import android.view.View;

import java.util.List;

/**
 * Makes the buttons a swiped row reveals, once per row.
 */
public interface SwipeMenuCreator {
    List<View> createMenuViews();
}
