/*
 * Inflates a horizontal, bottom-aligned title and subtitle pair and passes text, colour and
 * pixel-size setters through to the two TextViews. Unlike the marquee view, it neither caps text
 * sizes nor hides an empty subtitle.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartisanSeparatorView extends LinearLayout {
    private TextView subTitleView;
    private TextView titleView;

    public SmartisanSeparatorView(Context context) {
        this(context, null);
    }

    public SmartisanSeparatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanSeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        // Wraps content in both directions, so by default the separator is only as large as its
        // two labels.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // With attachToRoot true, the returned view is this layout, and the ids are looked up
        // among the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.separator_view_layout, this, true);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.subTitleView = (TextView) view.findViewById(R.id.subtitle);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        // A null CharSequence is passed on as a null String. The subtitle then shows empty text,
        // and this class never changes its visibility.
        if (subTitle != null) {
            setSubTitle(subTitle.toString());
        } else {
            setSubTitle((String) null);
        }
    }

    public void setSubTitle(String subTitle) {
        this.subTitleView.setText(subTitle);
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        this.subTitleView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        // Sizes are in pixels and are applied without any font-scale cap.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSubTitleSize(float size) {
        this.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
