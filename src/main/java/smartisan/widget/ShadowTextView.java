/*
 * A TextView whose text shadow colour follows its drawable state: the shadow radius, offsets and a
 * colour state list come from attributes, and each drawable-state change re-applies the shadow
 * with the colour for the current state. The static applyShadow is also used by ShadowButton, and
 * setShadowEnable switches between the stored geometry and a zero one.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {
    private ColorStateList shadowColors;
    private float shadowDx, shadowDy, shadowRadius;
    private boolean shadowEnabled = true;

    public ShadowTextView(Context context) {
        this(context, null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = 21)
    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowTextView,
                defStyleAttr, defStyleRes);
        shadowColors = a.getColorStateList(R.styleable.ShadowTextView_shadowColors);
        shadowDx = a.getFloat(R.styleable.ShadowTextView_android_shadowDx, 0f);
        shadowDy = a.getFloat(R.styleable.ShadowTextView_android_shadowDy, 0f);
        shadowRadius = a.getFloat(R.styleable.ShadowTextView_android_shadowRadius, 0f);
        a.recycle();
        applyShadow(this, shadowColors, shadowRadius, shadowDx, shadowDy);
    }


    /**
     * Returns without change when either argument is null, so a view without shadowColors keeps
     * whatever shadow it had. A state with no matching entry gets colour 0, which is fully
     * transparent, and invalidate redraws with the new layer.
     */
    public static void applyShadow(TextView tv, ColorStateList colorStateList, float radius, float dx, float dy) {
        if (colorStateList == null || tv == null) {
            return;
        }
        tv.setShadowLayer(radius, dx, dy, colorStateList.getColorForState(
                tv.getDrawableState(), 0));
        tv.invalidate();
    }

    /**
     * refreshDrawableState leads to drawableStateChanged, which applies the switch.
     */
    public void setShadowEnable(boolean enable) {
        shadowEnabled = enable;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (shadowEnabled) {
            applyShadow(this, shadowColors, shadowRadius, shadowDx, shadowDy);
        } else {
            applyShadow(this, shadowColors, 0, 0, 0);
        }
    }

}
