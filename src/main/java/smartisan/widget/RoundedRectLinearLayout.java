/*
 * A LinearLayout that clips its children to a rounded rectangle whose corner radius comes from the
 * cornerRadius attribute. The radius is read once in the constructor, the clip path is rebuilt in
 * onSizeChanged for each new size, and dispatchDraw applies it while the children are drawn.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundedRectLinearLayout extends LinearLayout {

    private Path clipPath;
    /**
     * In pixels; stays 0 when no attributes or no cornerRadius attribute is given, which turns
     * clipping off.
     */
    private float cornerRadius;

    public RoundedRectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundedRectLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.RoundedRectLinearLayout, 0, 0);
            cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedRectLinearLayout_cornerRadius, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (cornerRadius > 0) {
            // Built fresh for each size, so the path matches the current bounds; with a radius of
            // 0 it stays null.
            clipPath = new Path();
            RectF rect = new RectF(0, 0, w, h);
            clipPath.addRoundRect( rect, cornerRadius, cornerRadius, Path.Direction.CW );
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int savedState = canvas.save();
        // clipPath is set by onSizeChanged; until the view has been given a size it is drawn
        // without clipping.
        if (cornerRadius > 0 && clipPath != null) {
            // Clipping in dispatchDraw affects only the children; the layout's own background,
            // drawn earlier in draw, is not rounded.
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        // restoreToCount undoes the clip so it does not carry over into drawing done after the
        // children.
        canvas.restoreToCount(savedState);
    }
}
