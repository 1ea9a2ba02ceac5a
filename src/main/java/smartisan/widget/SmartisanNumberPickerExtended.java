/*
 * Extends the picker's range by fakeCount values beyond the maximum callers set. It also stops
 * vertical scrolling at the minimum and near the top of the caller's real values.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SmartisanNumberPickerExtended extends SmartisanNumberPickerEx {
    private int adjustedMaxValue;
    int fakeCount;

    public SmartisanNumberPickerExtended(Context context) {
        super(context);
        this.fakeCount = 3;
    }

    public SmartisanNumberPickerExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fakeCount = 3;
    }

    public SmartisanNumberPickerExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.fakeCount = 3;
    }

    @Override
    public void setMaxValue(int maxValue) {
        // Example: with fakeCount 3, setMaxValue(10) makes the underlying maximum 13.
        this.adjustedMaxValue = this.fakeCount + maxValue;
        super.setMaxValue(this.adjustedMaxValue);
    }

    public void setFackIndex(int index) {
        // Recovers the caller's maximum using the old fakeCount before replacing it. Example: an
        // underlying max of 13 with fakeCount 3 gives 10, and setFackIndex(5) then sets the
        // underlying max to 15.
        int maxValue = getMaxValue() - this.fakeCount;
        this.fakeCount = index;
        setMaxValue(maxValue);
    }

    @Override
    public void setFormatter(ValueFormatter formatter) {
        super.setFormatter(new FormatterWrapper(this, formatter));
    }

    @Override
    public void scrollBy(int x, int y) {
        // Vertical movement is zeroed when y > 0 at the minimum, or when y < 0 at or above max -
        // fakeCount - 1. Example: with max 13 and fakeCount 3, negative scrolls stop from value 9
        // upward.
        if (y > 0 && getValue() == getMinValue()) {
            super.scrollBy(x, 0);
        } else if (y >= 0 || getValue() < getMaxValue() - this.fakeCount - 1) {
            super.scrollBy(x, y);
        } else {
            super.scrollBy(x, 0);
        }
    }
}
