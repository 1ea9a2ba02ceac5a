/*
 * RadioButton that feeds its touches to a GestureDetector before normal handling. It reports every
 * single tap to an OnTapListener. It reports a double tap only when the button was already checked
 * before the first tap, using toggledOnTap to carry that state from the single tap to the double
 * tap.
 */
package com.draberen.reader.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

public class GestureDetectorRadioButton extends RadioButton {
    public interface OnTapListener {
        void onSingleTap();

        void onDoubleTap2();
    }

    private GestureDetector gestureDetector;
    private OnTapListener listener;
    boolean toggledOnTap;

    public GestureDetectorRadioButton(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public GestureDetectorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public GestureDetectorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GestureDetectorRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                // This runs before super.onTouchEvent handles the same up event, so isChecked()
                // still reflects the state before the click. A value of true means this tap is
                // checking an unchecked button.
                toggledOnTap = !isChecked();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap whose first tap checked the button is not reported. Example: on an
                // unchecked button the first tap sets toggledOnTap to true, so onDoubleTap2 is
                // skipped; on an already checked button it is false and the listener fires.
                if (!toggledOnTap) {
                    if (listener != null) {
                        listener.onDoubleTap2();
                    }
                }
                return super.onDoubleTap(e);
            }
        });
    }

    /**
     * Despite its name, this sets the listener for both single and double taps.
     */
    public void setOnDoubleTapListener(OnTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored; the return value always comes from RadioButton, so
        // clicking and checking work as usual.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // After the superclass fills the node, the button is reported to accessibility services as
        // not selected.
        info.setSelected(false);
    }
}
