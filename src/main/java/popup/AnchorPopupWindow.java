/*
 * Positions and shows a popup window next to an anchor view, inside the anchor window's visible
 * display frame. show() builds a PositionInfo snapshot of screen geometry and runs a fixed
 * pipeline. First it measures the content, then picks x, then picks a vertical direction with
 * fallbacks, then optionally wraps the content and sets the animation. Finally it sizes the window
 * and shows it at the computed position. Subclasses can reshape the measured size through
 * adjustWidth and adjustHeight, and a ContentWrapper can replace the content view just before
 * display.
 */
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import smartisan.widget.R;

/**
 * PopupWindow that is anchored to a anchor view
 */
public class AnchorPopupWindow extends PopupWindow {
    // directions in which the window opens relative to the anchor
    private static final class Direction {
        /**
         * center places the window in the middle of the visible frame and is the last fallback
         * when neither above nor below fits.
         */
        static final int above = 0;
        static final int below = 1;
        static final int center = 2;
    }

    private Context context;
    /**
     * Preferred direction; if it does not fit, the opposite side is tried, then center.
     */
    private int direction = Direction.below;
    /**
     * Only the horizontal bits are read by computeAnchorX; LEFT and RIGHT are handled, anything
     * else centers on the anchor.
     */
    private int gravity = Gravity.CENTER_HORIZONTAL;

    // requested width: > 0 is exact, MATCH_PARENT fills the visible frame, anything else wraps the content
    protected int width;
    // requested height: > 0 is exact, MATCH_PARENT fills the visible frame, anything else wraps the content
    protected int height;

    // horizontal offset added to the anchored x
    private int offsetX = 0;
    // gap between the window and the anchor when shown above it
    private int offsetAbove = 0;
    // gap between the window and the anchor when shown below it
    private int offsetBelow = 0;
    // content view
    protected View contentView;
    // the wrapper for contentView
    private ContentWrapper wrapper;
    // margins
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public AnchorPopupWindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        // A ColorDrawable of color 0 gives the window a transparent background; the visible
        // background, if any, comes from the wrapper.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * set content view for popup window
     *
     * @return this window
     */
    public AnchorPopupWindow setContent(View view) {
        this.contentView = view;
        return this;
    }

    /**
     * set ContentWrapper for the content view
     *
     * @return this window
     */
    public AnchorPopupWindow setWrapper(ContentWrapper wrapper) {
        this.wrapper = wrapper;
        return this;
    }

    /**
     * sets the margin in pixels. This value will not change before its calling again.
     *
     * @return this window
     */
    public AnchorPopupWindow setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    public View getContentViewSMT() {
        return contentView;
    }

    /**
     * shows the window, anchored to a view
     *
     * @param anchor the view to anchor to
     */
    public void show(final View anchor) {
        // The content view is mandatory because it is measured and installed on every show call.
        if (contentView == null) {
            throw new RuntimeException("you should call view() to set your content view");
        }

        // The steps must run in this order. Horizontal placement needs the measured width,
        // vertical placement needs the height, and the wrapper receives the already positioned
        // info.
        PositionInfo info = new PositionInfo(anchor);
        measureContent(info);
        computeHorizontal(info);
        applyContent(info);
        setAnimationStyleForDir(info.direction);

        // The window size includes the PositionInfo margins around the content size.
        setWidth(info.getTotalWidth());
        setHeight(info.getTotalHeight());
        // showAtLocation expects coordinates relative to the root view's window, so getWindowX and
        // getWindowY subtract the root's screen location from the screen position.
        showAtLocation(anchor, Gravity.NO_GRAVITY, info.getWindowX(), info.getWindowY());
    }

    /**
     * Fills info.width, info.height and their MeasureSpecs. Exact sizes are taken as given,
     * MATCH_PARENT uses the visible frame minus margins, and any other non-positive value wraps
     * the content up to that bound.
     */
    private void measureContent(PositionInfo info) {
        boolean widthWrapContent = false;
        boolean heightWrapContent = false;

        if (width > 0) {
            info.width = adjustWidth(width);
            info.widthSpec = MeasureSpec.makeMeasureSpec(info.width, MeasureSpec.EXACTLY);
        } else {
            // Example: a 1080 px wide frame with 20 px side margins gives 1040 px of available
            // width.
            int expectedWidth = info.getScreenWidth() - marginLeft - marginRight;
            // Values that are neither positive nor MATCH_PARENT, such as WRAP_CONTENT or 0, are
            // treated as wrap-content, bounded AT_MOST by the available width.
            if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
                info.widthSpec = MeasureSpec.makeMeasureSpec(adjustWidth(expectedWidth), MeasureSpec.AT_MOST);
                widthWrapContent = true;
            } else {
                info.width = adjustWidth(expectedWidth);
                info.widthSpec = MeasureSpec.makeMeasureSpec(info.width, MeasureSpec.EXACTLY);
            }
        }

        if (height > 0) {
            info.height = adjustHeight(height);
            info.heightSpec = MeasureSpec.makeMeasureSpec(info.height, MeasureSpec.EXACTLY);
        } else {
            int expectedHeight = info.getScreenHeight() - marginTop - marginBottom;
            if (height != ViewGroup.LayoutParams.MATCH_PARENT) {
                info.heightSpec = MeasureSpec.makeMeasureSpec(adjustHeight(expectedHeight), MeasureSpec.AT_MOST);
                heightWrapContent = true;
            } else {
                info.height = adjustHeight(expectedHeight);
                info.heightSpec = MeasureSpec.makeMeasureSpec(info.height, MeasureSpec.EXACTLY);
            }
        }

        // popup need the contentView to be measured to get the correct actual size to get the position it should be.
        if (widthWrapContent || heightWrapContent) {
            contentView.measure(info.widthSpec, info.heightSpec);
            // The content view is measured only when at least one dimension wraps. Exact
            // dimensions keep the values already set, and the measured size passes through
            // adjustWidth or adjustHeight just like the exact paths.
            if (widthWrapContent) {
                info.width = adjustWidth(contentView.getMeasuredWidth());
            }
            if (heightWrapContent) {
                info.height = adjustHeight(contentView.getMeasuredHeight());
            }
        }
    }

    /**
     * Picks x, then derives the fallback direction from the preferred one and delegates vertical
     * placement, which may overwrite x when it ends up centered.
     */
    private void computeHorizontal(PositionInfo info) {
        // The side the anchor's center falls on decides which frame edge to clamp against.
        // Example: with a frame of 0..1080, an anchor center at 100, a 400 px width and centered
        // gravity, the anchor x is -100, so x becomes the left edge plus marginLeft.
        if (info.anchorCenterX < info.visibleFrame.left + info.getScreenWidth() / 2) {
            info.x = Math.max(info.visibleFrame.left + marginLeft, computeAnchorX(info) + offsetX);
        } else {
            // For anchors in the right half, x is capped so the window's right side stays
            // marginRight inside the frame.
            info.x = Math.min(info.visibleFrame.right - marginRight - info.width, computeAnchorX(info) + offsetX);
        }

        // center is kept as its own fallback, so a centered preference always stays centered.
        int lastChoice = Direction.center;
        switch (direction) {
            case Direction.above:
                lastChoice = Direction.below;
                break;
            case Direction.below:
                lastChoice = Direction.above;
                break;
        }
        computeVertical(info, direction, lastChoice);
    }

    /**
     * Returns the screen x of the window's left edge for the current gravity.
     */
    private int computeAnchorX(PositionInfo info) {
        int xOff;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                xOff = info.anchorLocation[0];
                break;
            case Gravity.RIGHT:
                // RIGHT puts the window's left edge at the anchor's right edge, not right-aligned
                // with it.
                xOff = info.anchorLocation[0] + info.anchor.getWidth();
                break;
            default:    // align to  center
                // Centering needs info.width, so measureContent must already have run.
                xOff = info.anchorCenterX - info.width / 2;
                break;
        }
        return xOff;
    }

    /**
     * Tries dir first. If the window does not fit, it recurses once with latDir, using center as
     * that attempt's fallback. Center always succeeds, so there are at most three calls, and
     * info.direction records the side actually used.
     */
    private void computeVertical(PositionInfo info, int dir, int latDir) {
        if (dir == Direction.center) {
            // Centering also overrides the x chosen by computeHorizontal.
            info.x = info.visibleFrame.left + (info.getScreenWidth() - info.width) / 2;
            info.y = info.visibleFrame.top + (info.getScreenHeight() - info.height) / 2;
            info.direction = Direction.center;
        } else if (dir == Direction.above) {
            // Above means the window's bottom sits offsetAbove above the anchor's top. It fails
            // when the window's top would cross the frame top plus marginTop.
            info.y = info.anchorLocation[1] - info.height - offsetAbove;
            if (info.y < info.visibleFrame.top + marginTop) {
                computeVertical(info, latDir, Direction.center);
            } else {
                info.direction = Direction.above;
            }
        } else if (dir == Direction.below) {
            // Example: an anchor top at 1800 with a height of 100 and an offset of 0 gives y =
            // 1900. With a 2000 px frame bottom, no margin and a 300 px window, 1900 > 1700, so
            // the fallback side is tried.
            info.y = info.anchorLocation[1] + info.anchor.getHeight() + offsetBelow;
            if (info.y > info.visibleFrame.bottom - marginBottom - info.height) {
                computeVertical(info, latDir, Direction.center);
            } else {
                info.direction = Direction.below;
            }
        }
    }

    /**
     * The wrapper receives the requested width and height fields, which may be MATCH_PARENT or
     * WRAP_CONTENT, not the measured sizes stored in info.
     */
    private void applyContent(PositionInfo info) {
        View realContent = contentView;
        if (wrapper != null) {
            realContent = wrapper.wrap(contentView, width, height, info);
        }

        setContentView(realContent);
    }

    /**
     * Only the above direction uses the upward animation; below and center both use the downward
     * one.
     */
    private void setAnimationStyleForDir(int dir) {
        boolean showAbove = dir == Direction.above;
        if (showAbove) {
            setAnimationStyle(R.style.SMTUIPopupDropDownUp);
        } else {
            setAnimationStyle(R.style.SMTUIPopupDropDownDown);
        }
    }


    /**
     * Hook applied to every width the measurement produces; the default returns it unchanged.
     */
    protected int adjustWidth(int originWidth) {
        return originWidth;
    }

    protected int adjustHeight(int originHeight) {
        return originHeight;
    }

    /**
     * Holds one show call's geometry, read from the anchor at construction, together with the
     * size, specs and position computed by the later steps.
     */
    class PositionInfo {
        private int[] rootLocation = new int[2];
        private View anchor;
        int width;
        int widthSpec;
        int height;
        int heightSpec;
        int x;
        int y;
        int[] anchorLocation = new int[2];
        Rect visibleFrame = new Rect();
        /**
         * Copied from the outer preferred direction when created, then overwritten by
         * computeVertical with the direction actually chosen.
         */
        int direction = AnchorPopupWindow.this.direction;

        int anchorCenterX;

        int marginLeft = 0;
        int marginRight = 0;
        int marginTop = 0;
        int marginBottom = 0;

        PositionInfo(View anchor) {
            this.anchor = anchor;

            // The root view's screen location is stored so that screen coordinates can later be
            // turned into window-relative ones.
            View parent = anchor.getRootView();
            parent.getLocationOnScreen(rootLocation);
            anchor.getLocationOnScreen(anchorLocation);
            anchorCenterX = anchorLocation[0] + anchor.getWidth() / 2;

            // The visible display frame bounds all placement; getScreenWidth and getScreenHeight
            // are its size, not the physical screen's.
            anchor.getWindowVisibleDisplayFrame(visibleFrame);
        }

        int getTotalWidth() {
            return marginLeft + width + marginRight;
        }

        int getTotalHeight() {
            return marginTop + height + marginBottom;
        }

        int getScreenWidth() {
            return visibleFrame.width();
        }

        int getScreenHeight() {
            return visibleFrame.height();
        }

        int getWindowX() {
            return x - rootLocation[0];
        }

        int getWindowY() {
            return y - rootLocation[1];
        }
    }

    /**
     * Lets callers decorate the content on each show, for example with a background container; the
     * returned view becomes the popup's content view.
     */
    public interface ContentWrapper {
        /**
         * @return a view group to add a background for actual content
         */
        View wrap(View view, int width, int height, PositionInfo info);
    }

}
