/*
 * Null-tolerant helpers for text size, text width, dp-to-pixel conversion and drawable size; a
 * null input gives 0 instead of an exception.
 */
package smartisan.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import smartisan.SmartisanCompat.TextSizeHelper;

public class TextViewUtils {
    private static final String tag = "e";
    private static List<String> whitelistPackages = new ArrayList<>();

    public static void setTextSizeFromDimen(Context context, TextView view, int dimenId) {
        // The max-size call with Float.MAX_VALUE comes first; the size is then set in raw pixels,
        // so the dimension's density scaling is not applied a second time.
        TextSizeHelper.applyMaxTextSize(view, Float.MAX_VALUE);
        int textSize = context.getResources().getDimensionPixelSize(dimenId);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
    }

    public static float measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0.0f;
        }
        // A fresh Paint carries only the text size, not the view's typeface or letter spacing, so
        // the width can differ from what is drawn.
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        if (textView.getText() == null) {
            return 0.0f;
        }
        return paint.measureText(textView.getText().toString());
    }

    public static void setMaxTextSize(TextView textView, float maxTextSize) {
        if (textView != null) {
            TextSizeHelper.applyMaxTextSize(textView, maxTextSize);
        }
    }

    public static int dpToPx(Context context, double dps) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. Example:
        // density 3 and 1.5 dp give 4.5 + 0.5 = 5. Negative values truncate toward zero instead.
        return (int) ((((double) context.getResources().getDisplayMetrics().density) * dps) + 0.5d);
    }

    public static int getDrawableWidth(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        // Drawables with no intrinsic size report -1 here, not 0.
        return drawable.getIntrinsicWidth();
    }

    public static int getDrawableHeight(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        return drawable.getIntrinsicHeight();
    }

    static {
        // Fills the package list once, at class load.
        whitelistPackages.add("com.mitara.calculator");
        whitelistPackages.add("com.mitara.gamestore");
        whitelistPackages.add("com.mitara.weather");
        whitelistPackages.add("com.mitara.notes");
        whitelistPackages.add("com.android.email");
        whitelistPackages.add("com.mitara.recharge");
        whitelistPackages.add("com.android.musicfx");
        whitelistPackages.add("com.mitara.recorder");
        whitelistPackages.add("com.mitara.cloudgallery");
        whitelistPackages.add("com.mitara.textboom");
        whitelistPackages.add("com.sohu.inputmethod.sogou.chuizi");
    }
}
