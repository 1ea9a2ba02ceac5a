/*
 * LinearLayout that caps its measured height at a set maximum by rewriting the height measure spec
 * before the normal measurement runs.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BHMContentLayout extends LinearLayout {
    private int maxHeight;

    public BHMContentLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public BHMContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BHMContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpec = heightMeasureSpec;
        // A maximum of 0, the default, turns the cap off. Otherwise a 900-pixel offer with a
        // 600-pixel maximum is remeasured as 600, keeping the original measure mode.
        if(height > this.maxHeight && this.maxHeight != 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
