/*
 * A TextView preset to show a single index letter; all three constructors chain to the last one,
 * which applies the style after super, so it overrides matching XML attributes.
 */
package mitara.widget.letters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetView extends TextView {

    public AlphabetView(Context context) {
        this(context, null);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    /**
     * Sets centred, 16sp bold text in a translucent black; later setter calls can still change any
     * of these.
     */
    private void applyStyle() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        setTypeface(null, Typeface.BOLD);
        setTextColor(Color.parseColor("#5A000000"));
    }

}
