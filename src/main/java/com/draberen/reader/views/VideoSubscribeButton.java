/*
 * Adapts the subscribe button to the video layout, using a string state to choose between a
 * loading view and a subscribe or subscribed label. readAttributes reads a text size and two
 * colour lists from styled attributes. initViews applies that size once the label exists.
 * setButtonState switches visibility, text and colour. subscribe() checks the same state to start
 * a subscribe, start an unsubscribe, or do nothing while loading.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.draberen.reader.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.subscribe_button_video)
public class VideoSubscribeButton extends SubscribeButton {
    // "0" = not subscribed, "2" = in progress, anything else = subscribed
    private String state = "0";
    /**
     * Colour for the subscribed label; it stays null when the attribute is absent, and the label
     * then keeps its current colour.
     */
    ColorStateList subscribedTextColor;
    ColorStateList subscribeTextColor;

    public VideoSubscribeButton(Context context) {
        super(context);
    }

    public VideoSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void readAttributes(TypedArray typedArray) {
        // Index 7 is read into textSize with -1 as the default, and initViews treats -1 as keeping
        // the layout's own size.
        this.textSize = typedArray.getDimensionPixelSize(7, -1);
        this.subscribedTextColor = typedArray.getColorStateList(2);
        this.subscribeTextColor = typedArray.getColorStateList(0);
    }

    @Override
    void initViews() {
        if (this.textSize != -1) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel dimension from the attributes is
            // applied unscaled.
            this.subscribeText.setTextSize(0, (float) this.textSize);
        }
    }

    @Override
    public void setButtonState(String state) {
        this.state = state;
        // In progress: the loading view is shown (0 is VISIBLE) and the label uses INVISIBLE (4),
        // so the label keeps its space.
        if ("2".equals(state)) {
            this.loadingView.setVisibility(0);
            this.subscribeText.setVisibility(4);
            return;
        }
        this.loadingView.setVisibility(4);
        this.subscribeText.setVisibility(0);
        if ("0".equals(state)) {
            this.subscribeText.setText(R.string.subscribe);
            if (this.subscribeTextColor != null) {
                this.subscribeText.setTextColor(this.subscribeTextColor);
            }
        } else {
            // Any state other than "0" and "2", including null, counts as subscribed.
            this.subscribeText.setText(R.string.subscribed);
            if (this.subscribedTextColor != null) {
                this.subscribeText.setTextColor(this.subscribedTextColor);
            }
        }
    }

    @Override
    void subscribe() {
        // While a request is in progress a click is only logged, so repeated taps start nothing.
        if ("2".equals(this.state)) {
            Log.d("VideoSubscribeButton", "mState:" + this.state);
        } else if ("0".equals(this.state)) {
            super.subscribe();
        } else {
            // A subscribed state sends the click down the unsubscribe path.
            super.onUnsubscribeClick();
        }
    }
}
