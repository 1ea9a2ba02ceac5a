// Stand-in for the slide-back SDK's SlideFrameLayout: the frame around an activity's content that
// lets the user drag the content to the right from the left edge (ViewDragHelper). While it moves,
// the previous activity's content handed in by updatePreviousContent is drawn in the uncovered
// strip. Let go past half the width (or flung to the right) it settles fully out, ratio 1, which
// tells the listeners to finish the activity; otherwise it settles back to 0.
package com.bytedance.article.baseapp.app.slideback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideFrameLayout extends FrameLayout {

    public interface SlideListener {
        /**
         * 0 idle, 1 dragging, 2 settling.
         */
        void onSlideStateChanged(int state);

        /**
         * dragRatio runs from 0 (in place) to 1 (fully dragged out).
         */
        void onPanelSlide(View child, float dragRatio);

        void onSlideSettling(View child, boolean settling);
    }

    private static final float FINISH_RATIO = 0.5f;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final ViewDragHelper dragHelper;
    private final List<SlideListener> slideListeners = new ArrayList<>();
    private final float minFlingVelocity;

    private boolean slideable = true;
    private float scaleProportion = 1f;
    private float slideRatio;
    private int slideLeft;
    private View slidingView;

    private View previousContent;
    private float previousOffset;
    private Drawable previousBackground;
    private Drawable customPreview;

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlideFrameLayout.this, this);
            }
        }
    };

    public SlideFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        minFlingVelocity = MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void addSlideListener(SlideListener listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    /**
     * The previous content is drawn at this scale when the drag starts and grows to full size as
     * the content is dragged out.
     */
    public void setActivityTransitionScaleProportion(float proportion) {
        scaleProportion = proportion;
    }

    /**
     * previous is drawn beneath the moving content, shifted by offsetX, over its window background
     * windowBackground. A null previous draws nothing there.
     */
    public void updatePreviousContent(View previous, float offsetX, Drawable windowBackground) {
        previousContent = previous;
        previousOffset = offsetX;
        previousBackground = windowBackground;
        invalidate();
    }

    /**
     * Drawn in the uncovered strip when there is no previous content to show.
     */
    public void setCustomPreviewDrawable(Drawable drawable) {
        customPreview = drawable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during or after a slide keeps the content where the drag left it.
        if (slidingView != null && slideLeft != 0) {
            slidingView.offsetLeftAndRight(slideLeft);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == slidingView && slideLeft > 0 && previousContent != null) {
            drawPrevious(canvas, child.getLeft());
        } else if (child == slidingView && slideLeft > 0 && customPreview != null) {
            customPreview.setBounds(0, 0, child.getLeft(), getHeight());
            customPreview.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawPrevious(Canvas canvas, int visibleWidth) {
        int save = canvas.save();
        canvas.clipRect(0, 0, visibleWidth, getHeight());
        float scale = scaleProportion + (1f - scaleProportion) * slideRatio;
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        canvas.translate(previousOffset, 0);
        if (previousBackground != null) {
            previousBackground.setBounds(0, 0, getWidth(), getHeight());
            previousBackground.draw(canvas);
        }
        previousContent.draw(canvas);
        canvas.restoreToCount(save);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean settling;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return slideable && child == getChildAt(0) && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            slidingView = capturedChild;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideLeft = left;
            slideRatio = getWidth() > 0 ? (float) left / getWidth() : 0f;
            for (SlideListener listener : new ArrayList<>(slideListeners)) {
                listener.onPanelSlide(changedView, slideRatio);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean out = xvel > minFlingVelocity || (xvel >= 0 && slideRatio > FINISH_RATIO);
            if (dragHelper.settleCapturedViewAt(out ? getWidth() : 0, releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SlideFrameLayout.this, settleTask);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SlideListener listener : new ArrayList<>(slideListeners)) {
                listener.onSlideStateChanged(state);
            }
            if (state == ViewDragHelper.STATE_SETTLING) {
                settling = true;
                notifySettling(true);
            } else if (settling) {
                settling = false;
                notifySettling(false);
            }
        }

        private void notifySettling(boolean value) {
            for (SlideListener listener : new ArrayList<>(slideListeners)) {
                listener.onSlideSettling(slidingView, value);
            }
        }
    }
}
