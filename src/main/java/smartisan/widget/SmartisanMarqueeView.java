/*
 * Inflates a vertical title and subtitle pair into this layout and exposes setters for their text,
 * colour and pixel size. At construction the title gets a bold paint, and both sizes are capped by
 * dimension resources divided by the font scale, which keeps large font settings bounded. Setting
 * either text checks again whether the subtitle has content and hides it when empty.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartisanMarqueeView extends LinearLayout {
    TextView subTitleView;
    TextView titleView;

    public SmartisanMarqueeView(Context context) {
        this(context, null);
    }

    public SmartisanMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With attachToRoot true, the returned view is this layout itself, so the lookups search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.marquee_title_center_layout, this, true);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        // This replaces the existing flags.
        this.titleView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        adjustTextSizes();
    }

    // Caps text sizes so large system font scales do not blow up the title bar
    private void adjustTextSizes() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Example: a 40px dimension at fontScale 1.3 gives 40 / 1.3 × 1.1 ≈ 33.8px, so a larger
        // title shrinks to that and a smaller one is kept.
        float maxTextSize = (((float) res.getDimensionPixelSize(R.dimen.title_bar_title_text_size)) / config.fontScale) * 1.1f;
        // getTextSize returns pixels, which matches the COMPLEX_UNIT_PX unit used to set the size
        // back.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(this.titleView.getTextSize(), maxTextSize));
        // The subtitle uses the same formula with its own dimension resource.
        this.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(this.subTitleView.getTextSize(), (((float) res.getDimensionPixelSize(R.dimen.item_sub_title_size)) / config.fontScale) * 1.1f));
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
        // A title change also refreshes subtitle visibility, though only the subtitle's text
        // decides it.
        updateSubTitleVisibility();
    }

    public void setSubTitle(CharSequence subTitle) {
        if (subTitle != null) {
            // A null CharSequence is passed on as a null String; TextView then holds empty text,
            // and the subtitle is hidden.
            setSubTitle(subTitle.toString());
        } else {
            setSubTitle((String) null);
        }
    }

    public void setSubTitle(String subTitle) {
        this.subTitleView.setText(subTitle);
        updateSubTitleVisibility();
    }

    private void updateSubTitleVisibility() {
        // Empty text, including text cleared by null, sets the subtitle to GONE so it takes no
        // layout space.
        this.subTitleView.setVisibility(TextUtils.isEmpty(this.subTitleView.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        this.subTitleView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        // Pixel size, applied as given; only the construction-time sizes are capped.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSubTitleSize(float size) {
        this.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
