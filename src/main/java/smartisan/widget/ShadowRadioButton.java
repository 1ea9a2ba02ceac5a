/*
 * A radio button whose text shadow colour follows its drawable state. setShadow stores the colour
 * list and the shadow's offset and radius, and every later state change applies the colour that
 * matches the current state.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RadioButton;

public class ShadowRadioButton extends RadioButton {

    private ColorStateList shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;

    public ShadowRadioButton(Context context) {
        super(context);
    }

    /**
     * Does nothing until a non-null colour list is given; a state with no match in the list yields
     * colour 0, which is fully transparent.
     */
    private void updateShadow() {
        if (shadowColor != null) {
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor.getColorForState(
                    getDrawableState(), 0));
            invalidate();
        }
    }

    public void setShadow(ColorStateList shadowColor, float shadowDx, float shadowDy,
            float shadowRadius) {
        this.shadowColor = shadowColor;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;

        updateShadow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateShadow();
    }

    @Override
    public void setFreezesText(boolean preserveState) {
        // Ignores the argument, so the text is never frozen into saved state.
        super.setFreezesText(false);
    }
}
