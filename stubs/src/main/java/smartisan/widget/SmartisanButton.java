// Stand-in for the Smartisan OS widget smartisan.widget.SmartisanButton: a platform Button whose
// style number picks a text look or an image look.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SmartisanButton extends Button {
    public SmartisanButton(Context context) {
        this(context, null);
    }

    public SmartisanButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setBackground(null);
        setAllCaps(false);
    }

    /** Styles 0, 2, 3 and 8 show text; 6 shows a source bitmap; other styles keep the view plain. */
    public void setButtonStyle(int style) {
        if (style == 0 || style == 2 || style == 3 || style == 8) {
            setTextColor(getResources().getColorStateList(R.color.small_button_standard_text_color));
        }
    }

    public void setButtonText(String text) {
        setText(text);
    }

    public void setButtonSourceBitmap(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Disabled buttons are drawn faded. */
    public void setEnabledStyle(boolean enabled) {
        setAlpha(enabled ? 1f : 0.3f);
    }
}
