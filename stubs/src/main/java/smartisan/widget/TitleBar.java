// Stand-in for the Smartisan OS widget smartisan.widget.TitleBar (part of the ROM's widget
// library, not shipped with the app): a title bar built from platform views with a left icon
// button, a centred title, right action slots and a bottom shadow.
package smartisan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout {
    private final LinearLayout leftContainer;
    private final LinearLayout rightContainer;
    private final TextView centerText;
    private final View shadow;
    /** Right action views by slot; slot 0 is the outermost (rightmost). */
    private final SparseArray<View> actionViews = new SparseArray<View>();

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        int edge = getResources().getDimensionPixelSize(R.dimen.bar_margin_edge);
        setMinimumHeight(height);

        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.leftMargin = edge;
        addView(leftContainer, lp);

        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = edge;
        addView(rightContainer, lp);

        centerText = new TextView(context);
        centerText.setSingleLine(true);
        centerText.setEllipsize(TextUtils.TruncateAt.END);
        centerText.setPadding(edge, 0, edge, 0);
        centerText.setGravity(Gravity.CENTER);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.title_bar_title_text_size));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(CENTER_HORIZONTAL);
        addView(centerText, lp);

        shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.title_bar_shadow);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_bar_shadow_height));
        lp.topMargin = height;
        addView(shadow, lp);
    }

    /** The title keeps to the room between the left and right buttons, shortened if longer. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int room = leftContainer.getMeasuredWidth() + rightContainer.getMeasuredWidth()
                + 2 * getResources().getDimensionPixelSize(R.dimen.bar_margin_edge);
        room = Math.max(0, getMeasuredWidth() - room);
        if (centerText.getMeasuredWidth() > room) {
            centerText.measure(MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(centerText.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /** The title is centred on the bar, or moved aside just enough that no button covers it. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = centerText.getMeasuredWidth();
        int left = Math.min((getWidth() - width) / 2, rightContainer.getLeft() - width);
        left = Math.max(left, leftContainer.getRight());
        centerText.layout(left, centerText.getTop(), left + width, centerText.getBottom());
    }

    public void setCenterText(int resId) {
        centerText.setText(resId);
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    public void setShadowVisible(boolean visible) {
        shadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Puts an icon button on the left, replacing the one there. */
    public ImageView a(int iconRes) {
        ImageView icon = newIcon(iconRes);
        leftContainer.removeAllViews();
        leftContainer.addView(icon);
        return icon;
    }

    public ImageView addImageView(int iconRes) {
        return a(iconRes);
    }

    /** Puts an icon button in the outermost right slot. */
    public View b(int iconRes) {
        return b(iconRes, 0);
    }

    /** Puts an icon button in right slot {@code index}, replacing the one there. */
    public ImageView b(int iconRes, int index) {
        ImageView icon = newIcon(iconRes);
        setActionView(index, icon);
        return icon;
    }

    /** Puts a text button in right slot {@code index}, replacing the one there. */
    public View c(int index, int textRes) {
        SmartisanButton button = new SmartisanButton(getContext());
        button.setButtonStyle(0);
        button.setText(textRes);
        setActionView(index, button);
        return button;
    }

    public View getActionView(int index) {
        return actionViews.get(index);
    }

    private ImageView newIcon(int iconRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setClickable(true);
        int size = getResources().getDimensionPixelSize(R.dimen.standard_icon_size);
        // As wide as its image (a word), at least a square.
        icon.setMinimumWidth(size);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));
        return icon;
    }

    private void setActionView(int index, View view) {
        actionViews.put(index, view);
        rightContainer.removeAllViews();
        // Higher slots sit further from the edge, so they are added first.
        for (int i = actionViews.size() - 1; i >= 0; i--) {
            rightContainer.addView(actionViews.valueAt(i));
        }
    }
}
