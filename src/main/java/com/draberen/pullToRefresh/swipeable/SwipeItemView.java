/*
 * Lays a row of menu buttons at the right, behind the content view, then moves the content by
 * translationX between 0 and minus the menu's width. setOffset clamps every offset, whether it
 * comes from a drag or an animation, and open and close animate to the two ends. The adapter sets
 * position each time the row is bound, so menu clicks report the item the row currently shows.
 */
package com.draberen.pullToRefresh.swipeable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list row that slides its content left to show its menu buttons behind it.
 */
public class SwipeItemView extends FrameLayout {
    private final View contentView;
    private final LinearLayout menuContainer;
    private final Drawable contentShadow;
    int position;

    SwipeItemView(Context context, View contentView, List<View> menuViews, Drawable menuBackground,
                  int itemWidth, int itemHeight, Drawable contentShadow) {
        super(context);
        this.contentView = contentView;
        this.contentShadow = contentShadow;
        menuContainer = new LinearLayout(context);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        menuContainer.setBackground(menuBackground);
        for (View menuView : menuViews) {
            // Each button gets the same fixed size, so once laid out the menu's width is their
            // sum.
            menuContainer.addView(menuView, new LinearLayout.LayoutParams(itemWidth, itemHeight));
        }
        addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // The content is added after the menu, so it is drawn on top and covers the menu until it
        // moves.
        addView(contentView);
        setWillNotDraw(false);
    }

    View getContentView() {
        return contentView;
    }

    int getMenuWidth() {
        // The width is 0 before the first layout, so until then setOffset clamps everything to 0
        // and open reveals nothing.
        return menuContainer.getWidth();
    }

    boolean isOpen() {
        return contentView.getTranslationX() < 0;
    }

    void setOffset(float offset) {
        // Clamps to the range from minus the menu width to 0: with a 240 px menu, -300 becomes
        // -240 and 50 becomes 0. invalidate redraws the shadow that follows the content's edge.
        contentView.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, offset)));
        invalidate();
    }

    void open() {
        slideTo(-getMenuWidth());
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(float offset) {
        // The animation starts from the current translation, so a slide that replaces another
        // continues from where the content is.
        ValueAnimator animator = ValueAnimator.ofFloat(contentView.getTranslationX(), offset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (contentShadow != null && isOpen()) {
            // The shadow starts at the content's moved right edge, which is the left edge of the
            // uncovered menu.
            int right = (int) (contentView.getRight() + contentView.getTranslationX());
            contentShadow.setBounds(right, 0, right + contentShadow.getIntrinsicWidth(), getHeight());
            contentShadow.draw(canvas);
        }
    }
}
