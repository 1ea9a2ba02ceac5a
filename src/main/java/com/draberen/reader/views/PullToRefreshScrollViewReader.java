/*
 * Pull-to-refresh scroll view that supplies a HeaderScrollViewReader as its header.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import com.draberen.pullToRefresh.PullToRefreshScrollView;
import com.draberen.pullToRefresh.PullHeader;

public class PullToRefreshScrollViewReader extends PullToRefreshScrollView {

    public PullToRefreshScrollViewReader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PullHeader createHeader(final AttributeSet attrs, boolean drawForward) {
        // The header is registered with setHeaderScrollView before being returned, so the parent
        // gets the same instance in both roles.
        HeaderScrollViewReader headerScrollViewReaderReader =
                new HeaderScrollViewReader(getContext(), attrs);
        this.setHeaderScrollView(headerScrollViewReaderReader);
        return headerScrollViewReaderReader;
    }

}
