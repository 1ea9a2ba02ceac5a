/*
 * ViewPager whose swipe paging can be switched off with setScrollable. While paging is off, the
 * pager neither handles nor intercepts touches, leaving them to its children and ancestors.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwitchScrollViewPager extends ViewPager {
    public SwitchScrollViewPager(Context context) {
        super(context);
    }

    public SwitchScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollable = true;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sets this pager's own disallow flag, which also propagates upward. It then clears the
        // flag on the parent chain so that ancestors can still intercept.
        if (!scrollable) {
            requestDisallowInterceptTouchEvent(true);
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

}
