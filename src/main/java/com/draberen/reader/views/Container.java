/*
 * LinearLayout that hands touch events to a SwipeHelper first and acts as that helper's
 * SwipeListener. The helper always drags the view with id child. Drag start, a completed dismiss
 * and a cancelled drag are forwarded to an OnSwipeListener as onDragged, onFirstPage and onCancel.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.draberen.reader.R;

public class Container extends LinearLayout implements SwipeHelper.SwipeListener {

    private SwipeHelper swipeHelper;
    private OnSwipeListener listener;

    public Container(Context context) {
        super(context);
        // Both constructors build the helper with this view as its listener, so it exists before
        // the first touch arrives.
        swipeHelper = new SwipeHelper(0, this, getResources().getDisplayMetrics().density,
                ViewConfiguration.get(context).getScaledPagingTouchSlop());
    }

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeHelper = new SwipeHelper(0, this, getResources().getDisplayMetrics().density,
                ViewConfiguration.get(context).getScaledPagingTouchSlop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper gets the first say; LinearLayout's own interception runs only when the helper
        // declines.
        return swipeHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public View getChildAtPosition(MotionEvent ev) {
        // Always returns the child with id child, wherever the touch lands, so a swipe anywhere in
        // the container drags that view.
        return findViewById(R.id.child);
    }

    @Override
    public View getChildContentView(View v) {
        return v;
    }

    @Override
    public boolean canChildBeDismissed(View v) {
        // Every drag is allowed to end in a dismiss.
        return true;
    }

    @Override
    public void onBeginDrag(View v) {
        // Stops ancestors from intercepting the rest of the gesture once dragging starts. These
        // callbacks call the listener directly, so it must be set before any drag.
        requestDisallowInterceptTouchEvent(true);
        listener.onDragged();
    }

    @Override
    public void onChildDismissed(View v) {
        listener.onFirstPage();
    }

    @Override
    public void onDragCancelled(View v) {
        listener.onCancel();
    }

    public void setListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public interface OnSwipeListener {
        void onFirstPage();

        void onDragged();

        void onCancel();
    }
}
