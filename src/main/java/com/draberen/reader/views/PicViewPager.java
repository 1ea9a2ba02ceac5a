/*
 * A ViewPager that swallows the IllegalArgumentException its own touch interception can throw on a
 * bad pointer index.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the picture viewer. PhotoView's pinch zoom can hand the pager a pointer index it no
 * longer tracks; that touch is dropped instead of ending the activity.
 */
public class PicViewPager extends ViewPager {

    public PicViewPager(Context context) {
        super(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not take the touch, so the child keeps getting it.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
