/*
 * Adds no behaviour to PullHeaderView; the context-and-attributes constructor is the one layout
 * inflation calls.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import com.draberen.pullToRefresh.PullHeaderView;

/**
 * The pull header of the subscription centre's scroll view.
 */
public class HeaderScrollViewReader extends PullHeaderView {

    public HeaderScrollViewReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
