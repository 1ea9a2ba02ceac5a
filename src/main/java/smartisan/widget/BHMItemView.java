/*
 * Drawer row view that binds its inflated children (title, subtitle, count badge, icon, progress
 * and alert) and exposes setters that fill them. The children are looked up in onFinishInflate, so
 * the setters that touch them depend on the view having been inflated from a layout containing
 * those ids. The count text is also kept in a field, so getCount returns the value last set rather
 * than reading the TextView.
 */
package smartisan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BHMItemView extends RelativeLayout {
    private View itemLayout;
    private ProgressBar progress;
    private TextView title;
    private TextView count;
    private ImageView alert;
    private TextView subtitle;
    private ImageView icon;
    private String countText;

    public BHMItemView(Context context) {
        super(context);
    }

    public BHMItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BHMItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.itemLayout = findViewById(R.id.bhm_item_layout);
        this.title = (TextView)findViewById(R.id.title);
        this.icon = (ImageView)findViewById(R.id.icon);
        this.count = (TextView)findViewById(R.id.count);
        this.progress = (ProgressBar)findViewById(R.id.progress);
        this.subtitle = (TextView)findViewById(R.id.subtitle);
        this.alert = (ImageView)findViewById(R.id.alert);
    }

    /**
     * Sets the icon as a background resource, not as an image source.
     */
    public void setIcon(int resId) {
        this.icon.setBackgroundResource(resId);
    }

    /**
     * setBackground needs API 16, which the annotation declares; the int overload uses
     * setBackgroundResource instead.
     */
    @TargetApi(16)
    public void setIcon(Drawable drawable) {
        this.icon.setBackground(drawable);
    }

    /**
     * countText stores even null, so getCount can return null.
     */
    public void setCount(String count) {
        this.countText = count;
        boolean empty = TextUtils.isEmpty(count);
        // The badge is GONE (8) for null or empty text and VISIBLE (0) otherwise. A hidden badge
        // keeps its previous text.
        this.count.setVisibility(empty?8:0);
        if(!empty) {
            this.count.setText(count);
        }

    }

    /**
     * Maps a color code to a badge background: 1 gives red, 2 gives grey, and 0 or any other value
     * gives the blue badge.
     */
    public void setCountColor(int color) {
        int resId;
        switch(color) {
            case 0:
            default:
                resId = R.drawable.bhm_num_blue_2;
                break;
            case 1:
                resId = R.drawable.bhm_num_red;
                break;
            case 2:
                resId = R.drawable.bhm_num_grey;
        }

        this.count.setBackgroundResource(resId);
    }

    public void setTitleColor(int color) {
        this.title.setTextColor(color);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setTitleMaxWidth(int maxwidth) {
        this.title.setMaxWidth(maxwidth);
    }

    public void setTitleSelected(boolean selected) {
        this.title.setSelected(selected);
    }

    public void setCountSelected(boolean countSelected) {
        this.count.setSelected(countSelected);
    }

    public final String getCount() {
        return this.countText;
    }

    /**
     * Empty or null text hides the subtitle but keeps its old text, so getSubTitle can still
     * return the earlier string.
     */
    public void setSubTitle(String text) {
        if(!TextUtils.isEmpty(text)) {
            this.subtitle.setVisibility(VISIBLE);
            this.subtitle.setText(text);
        } else {
            this.subtitle.setVisibility(GONE);
        }

    }

    /**
     * Reads the TextView itself, unlike getCount, which returns the stored field.
     */
    public String getSubTitle() {
        return this.subtitle.getText().toString();
    }

    /**
     * Replaces all four paddings, so top, right and bottom padding become 0.
     */
    public void setLeftPadding(int paddingLeft) {
        this.setPadding(paddingLeft, 0, 0, 0);
    }
}
