/*
 * Adds three things to app bars: a press-scale touch effect for bar icons, an animated change of
 * horizontal padding, and a builder that adds a shadow view and a divider view to a bar container.
 * BarShadowBuilder is made through newBuilder and configured with setBarPosition. Then attachTo
 * inserts both views and registers the builder as the container's layout listener. On every layout
 * of the container it turns off clipping and re-lays the two views across the container's width,
 * so they can draw outside the bar's bounds.
 */
package smartisan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import smartisan.util.ViewElevationUtils;

public class BarHelper {
    public static BarShadowBuilder newBuilder(Context context) {
        return new BarShadowBuilder(context);
    }

    /**
     * Returns the animator after starting it, so a caller can cancel it or add listeners. Example:
     * with a left padding of 0 and an extra space of 24px, the value runs from 0 to 24 over 200
     * ms. Each frame truncates the float to an int, so 23.9 becomes 23.
     */
    public static ValueAnimator animatePadding(final View view, boolean toZero) {
        // Animates from the current left padding to 0 when toZero is true, or to the extra space
        // otherwise. Left and right padding both take the animated value.
        ValueAnimator animator = ValueAnimator.ofFloat(
            view.getPaddingLeft(),
            toZero ? 0 : view.getContext().getResources().getDimensionPixelOffset(R.dimen.bar_and_bottom_sheet_extra_space)
        );
        animator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int padding = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    // Top and bottom padding are read again on every frame, so the animation
                    // drives only the horizontal padding.
                    view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                }
            });
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Turns on the press-scale effect, the same as calling applyScaleTouch(view, true).
     */
    public static void setBarIconScaleTouchListener(View view) {
        applyScaleTouch(view, true);
    }

    /**
     * With enabled false the touch listener is removed, but the view is still made clickable.
     */
    public static void applyScaleTouch(View view, final boolean enabled) {
        view.setClickable(true);
        view.setOnTouchListener(
            enabled ? new View.OnTouchListener() {
                // Starts at 0, which matches neither target scale, so the first handled event
                // always starts an animation.
                private float currentScale;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Events not listed here, such as extra-pointer actions, leave the scale
                    // unchanged.
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            applyScale(view, true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            applyScale(view, false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // During a move the scale follows the view's pressed state, so the
                            // icon grows or shrinks back as that state changes.
                            applyScale(view, view.isPressed());
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs and clicks still fire.
                    return false;
                }

                // The target is 1.33 while pressed and 1.0 otherwise. It animates only when the
                // target differs from the last one, so repeated move events with the same state
                // start nothing new.
                private void applyScale(View view, boolean pressed) {
                    float scale;
                    if (pressed) {
                        scale = 1.33f;
                    } else {
                        scale = 1.0f;
                    }
                    if (Float.compare(this.currentScale, scale) != 0) {
                        this.currentScale = scale;
                        ViewPropertyAnimator animate = view.animate();
                        animate.scaleX(scale).scaleY(scale).start();
                        animate.setDuration(200);
                        animate.start();
                    }
                }
            } : null);
    }

    /**
     * Builds the shadow and divider views for the container passed to attachTo and keeps
     * references to all three. As that container's layout listener, it keeps both views sized to
     * it.
     */
    public static class BarShadowBuilder implements View.OnLayoutChangeListener {
        private ViewGroup container;
        private Context context;
        private View dividerView;
        private int dividerHeight;
        private View shadowView;
        /**
         * -1 means no resource has been chosen yet, and createShadowView then picks one from the
         * bar position.
         */
        private int shadowBackgroundRes = -1;
        private int titleBarShadowHeight;
        private int bottomBarShadowHeight;
        /**
         * True only when setBarPosition received 0. The create methods read it, so the position
         * must be set before attachTo.
         */
        private boolean topBar;

        private BarShadowBuilder(Context context) {
            this.context = context;
            this.titleBarShadowHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_shadow_height);
            this.bottomBarShadowHeight = context.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_shadow_height);
            // The heights are read once, in pixels. The shadow heights are offsets, which are
            // truncated. The divider height is a size, which is rounded and at least 1px when
            // nonzero.
            this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.bar_divider_height);
        }

        public BarShadowBuilder setBarPosition(int position) {
            this.topBar = position == 0;
            return this;
        }

        /**
         * Returns the new shadow view, or null below API 21 or when the container is neither a
         * FrameLayout nor a RelativeLayout. In those null cases no views are added and no listener
         * is registered, but the container is still stored.
         */
        public View attachTo(ViewGroup viewGroup) {
            this.container = viewGroup;
            if (Build.VERSION.SDK_INT < 21) {
                return null;
            }
            if (this.container instanceof FrameLayout) {
                attachToFrameLayout();
            } else if (this.container instanceof RelativeLayout) {
                attachToRelativeLayout();
            } else {
                return null;
            }
            this.container.addOnLayoutChangeListener(this);
            return this.shadowView;
        }

        private View createShadowView() {
            View view = new View(this.context);
            if (this.shadowBackgroundRes == -1) {
                // A top bar gets the bottom-bar shadow drawable and any other bar gets the
                // title-bar one.
                this.shadowBackgroundRes = this.topBar ? ShadowFrameLayout.BOTTOM_BAR_SHADOW : ShadowFrameLayout.TITLE_BAR_SHADOW;
            }
            view.setBackgroundResource(this.shadowBackgroundRes);
            // Moves the shadow out of the bar. A top bar's shadow moves up by the bottom-bar
            // shadow height, and any other bar's shadow moves down by the title-bar shadow height.
            view.setTranslationY((float) (this.topBar ? -this.bottomBarShadowHeight : this.titleBarShadowHeight));
            return view;
        }

        private View createDividerView() {
            View view = new View(this.context);
            view.setBackgroundResource(R.drawable.divider_bg);
            // Example: with a 1px divider height, a top bar's divider moves to -1 and a bottom
            // bar's to +1.
            view.setTranslationY((float) (this.topBar ? -this.dividerHeight : this.dividerHeight));
            view.setId(R.id.shadow_divider);
            return view;
        }

        private void attachToRelativeLayout() {
            this.shadowView = createShadowView();
            this.shadowView.setLayoutParams(createRelativeLayoutParams(true));
            this.container.addView(this.shadowView);
            this.dividerView = createDividerView();
            this.container.addView(this.dividerView, createRelativeLayoutParams(false));
            ViewElevationUtils.setElevationCompat(this.container, 0.1f);
        }

        private RelativeLayout.LayoutParams createRelativeLayoutParams(boolean shadow) {
            int height;
            if (this.topBar) {
                // A top bar sizes its shadow by the bottom-bar shadow height and any other bar by
                // the title-bar height. The divider uses the same height in both cases.
                height = shadow ? this.bottomBarShadowHeight : this.dividerHeight;
            } else {
                height = shadow ? this.titleBarShadowHeight : this.dividerHeight;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // Both views are anchored to the top for either bar position.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            return layoutParams;
        }

        private void attachToFrameLayout() {
            this.shadowView = createShadowView();
            this.shadowView.setLayoutParams(createFrameLayoutParams(true));
            this.container.addView(this.shadowView);
            this.dividerView = createDividerView();
            this.container.addView(this.dividerView, createFrameLayoutParams(false));
            ViewElevationUtils.setElevationCompat(this.container, 0.1f);
        }

        private android.widget.FrameLayout.LayoutParams createFrameLayoutParams(boolean shadow) {
            int height;
            int gravity;
            if (this.topBar) {
                height = shadow ? this.bottomBarShadowHeight : this.dividerHeight;
                gravity = Gravity.TOP;
            } else {
                height = shadow ? this.titleBarShadowHeight : this.dividerHeight;
                // Gravity pins both views to the top edge for a top bar and to the bottom edge
                // otherwise. The translations set in the create methods then move them across that
                // edge.
                gravity = Gravity.BOTTOM;
            }
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = gravity;
            return layoutParams;
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs on every layout change of the container.
            ViewGroup viewGroup = (ViewGroup) this.container.getParent();
            if (viewGroup != null) {
                // The parent stops clipping its children, so the translated views, which lie
                // outside the container's bounds, are still drawn.
                viewGroup.setClipChildren(false);
            }
            // In a RelativeLayout a bottom bar's shadow is pushed below the container
            if ((this.container instanceof RelativeLayout) && !this.topBar) {
                // Example: for a container measured at 48px, both views move to y 48, replacing
                // the translations set at creation, so they begin at its bottom edge.
                int measuredHeight = this.container.getMeasuredHeight();
                this.shadowView.setTranslationY((float) measuredHeight);
                this.dividerView.setTranslationY((float) measuredHeight);
            }
            this.container.setClipToPadding(false);
            // Re-lays each view from x 0 to the container's measured width and keeps its current
            // top and bottom, so both stretch across the bar even after it resizes.
            this.shadowView.layout(0, this.shadowView.getTop(), this.container.getMeasuredWidth(), this.shadowView.getBottom());
            this.dividerView.layout(0, this.dividerView.getTop(), this.container.getMeasuredWidth(), this.dividerView.getBottom());
        }
    }
}
