// Stand-in for the Smartisan OS widget smartisan.widget.SmartisanSpinnerView: the centre of a
// combo title bar built from platform views. A title (with an optional left icon and, in the range
// style, a left and a right arrow button) over a subtitle. Spinner styles: 0 plain, 1 drop-down
// (a tap on the title reports onDropDownClick), 2 range (the arrows report their clicks).
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartisanSpinnerView extends LinearLayout {
    public interface DropDownClickListener {
        void onDropDownClick();
    }

    public interface RangeClickListener {
        void onLeftRangeClick();

        void onRightRangeClick();
    }

    /** Told when the range wheel changes the title text. */
    public interface RangeWheelTextChangeListener {
    }

    private final ImageView textLeftIcon;
    private final ImageButton rangeLeftIcon;
    private final ImageButton rangeRightIcon;
    private final TextView titleView;
    private final TextView subtitleView;
    private int spinnerStyle;
    private boolean needVerticalScroll;
    private DropDownClickListener dropDownClickListener;
    private RangeClickListener rangeClickListener;
    private RangeWheelTextChangeListener rangeWheelTextChangeListener;

    public SmartisanSpinnerView(Context context) {
        this(context, null);
    }

    public SmartisanSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        textLeftIcon = new ImageView(context);
        textLeftIcon.setVisibility(GONE);
        rangeLeftIcon = new ImageButton(context);
        rangeLeftIcon.setImageResource(android.R.drawable.arrow_down_float);
        rangeLeftIcon.setRotation(90);
        rangeRightIcon = new ImageButton(context);
        rangeRightIcon.setImageResource(android.R.drawable.arrow_down_float);
        rangeRightIcon.setRotation(-90);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleRow.addView(textLeftIcon);
        titleRow.addView(rangeLeftIcon);
        titleRow.addView(titleView);
        titleRow.addView(rangeRightIcon);
        addView(titleRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerStyle == 1 && dropDownClickListener != null) {
                    dropDownClickListener.onDropDownClick();
                }
            }
        });
        rangeLeftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeClickListener != null) {
                    rangeClickListener.onLeftRangeClick();
                }
            }
        });
        rangeRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeClickListener != null) {
                    rangeClickListener.onRightRangeClick();
                }
            }
        });
        setSpinnerStyle(0);
    }

    /** Shows {@code text}, or the first entry of {@code array} when text is null. */
    public void setContentText(String[] array, String text) {
        if (text != null) {
            titleView.setText(text);
        } else if (array != null && array.length > 0) {
            titleView.setText(array[0]);
        }
    }

    public void setSubContentText(CharSequence text) {
        subtitleView.setText(text);
        subtitleView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setSpinnerStyle(int style) {
        spinnerStyle = style;
        setRangeSpinnerIconVisible(style == 2 ? VISIBLE : GONE);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                style == 1 ? android.R.drawable.arrow_down_float : 0, 0);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    /** A non-positive id hides the icon. */
    public void setCenterLeftIcon(int res) {
        if (res > 0) {
            textLeftIcon.setImageResource(res);
            textLeftIcon.setVisibility(VISIBLE);
        } else {
            textLeftIcon.setVisibility(GONE);
        }
    }

    public ImageView getTextLeftIcon() {
        return textLeftIcon;
    }

    public ImageButton getRangeLeftIcon() {
        return rangeLeftIcon;
    }

    public ImageButton getRangeRightIcon() {
        return rangeRightIcon;
    }

    public void setLeftRangeSpinnerIconVisible(int visibility) {
        rangeLeftIcon.setVisibility(visibility);
    }

    public void setRightRangeSpinnerIconVisible(int visibility) {
        rangeRightIcon.setVisibility(visibility);
    }

    public void setRangeSpinnerIconVisible(int visibility) {
        rangeLeftIcon.setVisibility(visibility);
        rangeRightIcon.setVisibility(visibility);
    }

    public void setIsNeedVerticalScroll(boolean verticalScroll) {
        needVerticalScroll = verticalScroll;
    }

    /** The title may use the width left between the bar's sides. */
    public void setPickerAvailWidth(int width) {
        if (width > 0) {
            titleView.setMaxWidth(width);
        }
    }

    public void setDropDownClickListener(DropDownClickListener listener) {
        dropDownClickListener = listener;
    }

    public void setRangeClickListener(RangeClickListener listener) {
        rangeClickListener = listener;
    }

    public void setRangeWheelTextChangeListener(RangeWheelTextChangeListener listener) {
        rangeWheelTextChangeListener = listener;
    }
}
