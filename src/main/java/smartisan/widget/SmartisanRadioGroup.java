/*
 * Builds a row of styled radio buttons from a string list or a string-array resource and sizes the
 * group to fit them. setRadioList measures the widest label, works out the group width, creates
 * one ShadowRadioButton per label with a left, middle or right background, and then checks the
 * first button. Clicks are reported to the registered listener by index, and setAvailWidth can
 * later replace the computed width. The width field is shared between the sizing pass and each
 * button's layout params, so it is set before any button is added.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SmartisanRadioGroup extends RadioGroup {

    /**
     * Group width in pixels. It is set by setRadioList or setAvailWidth and is read when buttons
     * and group params are built.
     */
    private int width;
    private OnRadioClickListener callback;
    private List<ShadowRadioButton> radioButtons;

    public interface OnRadioClickListener {
        void onRadioClick(int index);
    }

    public void setSmartisanRadioGroupCallback(OnRadioClickListener callback) {
        this.callback = callback;
    }

    /**
     * A zero or negative id, or a missing resource, leaves the current buttons unchanged.
     */
    public void setmRadioTextList(int resId) {
        if (resId <= 0) {
            return;
        }
        try {
            String[] items = getContext().getResources().getStringArray(resId);
            setRadioList(items);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setRadioList(final String... items) {
        if (items == null || items.length <= 0) {
            return;
        }

        // Old buttons are dropped so that the views and the list match the new labels.
        removeAllViews();
        radioButtons = new ArrayList<ShadowRadioButton>(items.length);

        int cnt = items.length;// radio的个数
        // radio的width是根据item的width的最大值来的，两个或三个选项时不小于对应的最小宽度
        int max = measureMaxWidth(items) * cnt;
        // Example: three labels whose widest measures 80px, with 20px of background padding, give
        // 100 * 3 = 300. That is raised to the three-tab minimum if the minimum is larger. Other
        // counts get no minimum.
        if (cnt == 2) {// 当选项为二个的时候
            width = Math.max(max, getResources().getDimensionPixelOffset(R.dimen.radio_group_width_2tabs));
        } else if (cnt == 3) {// 当选项为三个的时候
            width = Math.max(max, getResources().getDimensionPixelOffset(R.dimen.radio_group_width_3tabs));
        } else {
            width = max; // radio宽度
        }

        for (int i = 0; i < items.length; i++) {
            ShadowRadioButton rdo = new ShadowRadioButton(getContext());
            radioButtons.add(rdo);
            setupRadioButton(rdo, i, items);
        }
        updateLayoutWidth();
        // 默认选中第一项
        setRadioCheckedPosition(0);
    }

    private void updateLayoutWidth() {
        // Expects any existing layout params to be RelativeLayout.LayoutParams. With no params, it
        // creates new ones with the computed width and a wrapped height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        setLayoutParams(params);
    }

    private void setupRadioButton(final ShadowRadioButton rdo, final int index, String... items) {
        if (items == null || items.length <= 0) {
            return;
        }

        // 设置文字
        rdo.setText(items[index]);
        rdo.setGravity(Gravity.CENTER);
        rdo.setButtonDrawable(0);
        rdo.setSingleLine();
        rdo.setEllipsize(TextUtils.TruncateAt.END);
        // 设置字体加粗
        rdo.setTypeface(Typeface.DEFAULT_BOLD);
        // Draws the shadow 2px above the text with a 0.1 radius; its colour follows the button's
        // state.
        rdo.setShadow(getContext().getResources().getColorStateList(R.color.selector_smartisan_radio_btn_text_shadow_colorlist),
                0.0F, -2.0F, 0.1F);

        // 设置文字color
        rdo.setTextColor(getContext().getResources().getColorStateList(R.color.selector_smartisan_radio_btn_text_colorlist));

        rdo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.semi_small_text_size));

        int bt = getBackgroundResource(index, items);
        rdo.setBackgroundResource(bt);
        // Each button starts with an equal share of the width, e.g. 360 / 3 = 120px, and a weight
        // of 1 so that any leftover space is split evenly.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / items.length, -2);
        param.weight = 1f;
        addView(rdo, index, param);

        // index is captured per button. The listener fires only on user clicks, not on
        // setRadioCheckedPosition.
        rdo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRadioClick(index);
                }
            }
        });
    }

    private int getBackgroundResource(final int index, String... items) {
        if (items.length == 1) {// 如果radio的数量只有一个则显示中间的情况
            return R.drawable.selector_smartisan_radio_group_middle;
        }

        int bt = 0;
        if (index == 0) {// 第一个
            bt = R.drawable.selector_smartisan_radio_group_left;
        } else if (index == items.length - 1) {// 最后一个
            bt = R.drawable.selector_smartisan_radio_group_right;
        } else { // 中间
            bt = R.drawable.selector_smartisan_radio_group_middle;
        }
        return bt;
    }

    /**
     * measure text width
     */
    private float measureTextWidth(String text) {
        Paint paint = new Paint();
        // Uses the same text-size dimension the buttons are given, so the measured widths match
        // the drawn labels.
        float fontSize = (float) getResources().getDimensionPixelSize(R.dimen.semi_small_text_size);
        paint.setTextSize(fontSize);
        float ret;
        ret = paint.measureText(text);
        return ret;
    }

    /**
     * 测量最大的radio的width
     */
    private int measureMaxWidth(String... items) {
        float max = 0;
        int id = 0;
        for (int i = 0; i < items.length; i++) {
            final float width = measureTextWidth(items[i]);
            if (width > max) {
                max = width;
                id = i;
            }
        }
        // Padding is taken from the background for the widest label's position. The result is that
        // text width plus the drawable's left and right padding, rounded, and every button is
        // sized from it.
        StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(getBackgroundResource(id, items));
        Rect rect = new Rect();
        drawable.getPadding(rect);
        int pad = rect.left + rect.right;
        return Math.round(max + pad);
    }

    // 设置选中第几项
    public void setRadioCheckedPosition(int index) {
        // Out-of-range indexes, and calls made before any list is set, are ignored.
        if (radioButtons == null || radioButtons.size() < 0 || index < 0 || index >= radioButtons.size()) {
            return;
        }
        radioButtons.get(index).setChecked(true);
    }

    // 动态的设置宽度
    public void setAvailWidth(int width) {
        // Only the group's params change; existing buttons keep the widths they were given when
        // they were created.
        this.width = width;
        updateLayoutWidth();
    }

    public SmartisanRadioGroup(Context context) {
        super(context);
    }

}
