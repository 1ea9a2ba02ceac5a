/*
 * Home-layout subscribe button driven by a string state. "2" shows the loading view, "0" shows the
 * subscribe text, and any other value shows the subscribed text. subscribeWebsite uses the same
 * state to choose between doing nothing, subscribing and unsubscribing through SubscribeButton.
 * Its views are bound by HomeSubButton_, which then calls setupViews.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.subscribe_button_home)
public class HomeSubButton extends SubscribeButton {

    @ViewById(R.id.tv_subscribe_home)
    TextView textView;
    ColorStateList subscribedColor;

    ColorStateList subscribeColor;
    /**
     * Starts as "0", so a click before any setButtonState call subscribes.
     */
    private String state = "0";

    public HomeSubButton(Context context) {
        super(context);
    }

    public HomeSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSubButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void applyAttributes(TypedArray a) {
        // -1 marks a missing size attribute, in which case setupViews keeps the layout's own text
        // size.
        textSize = a.getDimensionPixelSize(7, -1);
        // Either color may be null; setButtonState then leaves the text color unchanged.
        subscribedColor = a.getColorStateList(2);

        subscribeColor = a.getColorStateList(0);
    }

    @Override
    void setupViews() {
        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        setLoadingImage(R.drawable.subscribe_loading);
    }

    @Override
    public void setButtonState(String state) {
        this.state = state;
        // Using INVISIBLE rather than GONE keeps the space of both views, so the button's size
        // does not change between states.
        if ("2".equals(state)) {
            loadingView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            if ("0".equals(state)) {
                textView.setText(R.string.subscribe);
                if (subscribeColor != null) {
                    textView.setTextColor(subscribeColor);
                }
            } else {
                textView.setText(R.string.subscribed);
                if (subscribedColor != null) {
                    textView.setTextColor(subscribedColor);
                }
            }
        }
    }

    @Override
    void subscribeWebsite() {
        if ("2".equals(state)) {
            // In the loading state, clicks are only logged.
            Log.d("HomeSubButton", "mState:" + state);
        } else if ("0".equals(state)) {
            super.subscribeWebsite();
        } else {
            super.onUnsubscribeIconClicked();
        }
    }

    /**
     * loadingView must be a ProgressBar, or the cast throws.
     */
    public void setLoadingImage(int resourceId) {
        ((ProgressBar) loadingView).setIndeterminateDrawable(getResources().getDrawable(resourceId));
    }
}
