/*
 * TextView drawn as a chip. An integer type picks the background and text color selectors, and
 * each drawable-state change updates a text shadow. The constructor reads the type from the
 * ChipsView attributes and a few TextView attributes, fixes the text size, then applies the type.
 * setType can change the type later, and updateStyle and drawableStateChanged both switch on the
 * same field.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChipsView extends TextView {
    private int type = 0;

    public ChipsView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The type attribute defaults to 0, which gets the normal style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChipsView, defStyleAttr, 0);
        int type = a.getInt(R.styleable.ChipsView_type, 0);
        a.recycle();
        // A second TypedArray reads TextView attributes by index for clickability, gravity and
        // line count, defaulting to clickable, the given gravity value and one line.
        a = context.obtainStyledAttributes(attrs, android.R.styleable.TextView, defStyleAttr, 0);
        boolean clickable = a.getBoolean(30, true);
        int gravity = a.getInt(10, 8388627);
        int maxLines = a.getInt(22, 1);
        // 13.5 is in setTextSize's default unit (sp) and replaces any text size from the layout.
        this.setTextSize(13.5F);
        this.setClickable(clickable);
        this.setGravity(gravity);
        this.setMaxLines(maxLines);
        // A one-line cap also gets setSingleLine, which adds the platform's single-line behavior
        // on top of the line limit.
        if(maxLines == 1) {
            this.setSingleLine();
        }

        // The type is applied after the TextView attributes, so its background and text colors
        // replace any set in XML.
        this.setType(type);
        a.recycle();
    }

    public void setType(int type) {
        this.type = type;
        this.updateStyle();
    }

    public int getType() {
        return this.type;
    }

    /**
     * Types share styles in pairs: 1 and 9 are VIP, 2 and 10 remove, 4 and 12 error. 5 and 6 are
     * VIP and remove backgrounds with error text colors, and 144 to 147 give history, hot,
     * recommended and light. Any other value, including 0, 3, 7, 8 and 11, keeps the normal
     * selector and colors.
     */
    private void updateStyle() {
        int backgroundResId = R.drawable.chips_normal_selector;
        int textResId = R.color.chips_normal_colorlist;
        switch(this.type) {
            case 1:
            case 9:
                backgroundResId = R.drawable.chips_vip_selector;
                break;
            case 2:
            case 10:
                backgroundResId = R.drawable.chips_remove_selector;
                break;
            case 4:
            case 12:
                backgroundResId = R.drawable.chips_error_selector;
                textResId = R.color.chips_error_colorlist;
                break;
            case 5:
                backgroundResId = R.drawable.chips_vip_error_selector;
                textResId = R.color.chips_error_colorlist;
                break;
            case 6:
                backgroundResId = R.drawable.chips_remove_error_selector;
                textResId = R.color.chips_error_colorlist;
                break;
            case 144:
                backgroundResId = R.drawable.chips_history_selector;
                textResId = R.color.chips_history_colorlist;
                break;
            case 145:
                backgroundResId = R.drawable.chips_hot_selector;
                textResId = R.color.chips_hot_colorlist;
                break;
            case 146:
                backgroundResId = R.drawable.chips_recommended_selector;
                textResId = R.color.chips_recommended_colorlist;
                break;
            case 147:
                backgroundResId = R.drawable.chips_light_selector;
                textResId = R.color.chips_light_colorlist;
        }

        this.setBackgroundResource(backgroundResId);
        this.setTextColor(this.getResources().getColorStateList(textResId));
    }

    /**
     * Runs on each drawable-state change so the shadow color follows the current state. Types 0,
     * 1, 2, 8, 9, 10 and 147 get a -2 vertical offset; every other type gets 0.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        switch(this.type) {
            case 0:
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 147:
                this.setShadowOffset(-2.0F);
                break;
            default:
                this.setShadowOffset(0.0F);
        }

    }

    /**
     * Looks up the shadow color for the current drawable state, falling back to 0 when no state
     * matches, and uses a 0.1 radius with no horizontal shift before redrawing.
     */
    private void setShadowOffset(float offset) {
        ColorStateList shadowColors = this.getResources().getColorStateList(R.color.chips_shadow_colorlist);
        if(shadowColors != null) {
            this.setShadowLayer(0.1F, 0.0F, offset, shadowColors.getColorForState(this.getDrawableState(), 0));
            this.invalidate();
        }

    }
}
