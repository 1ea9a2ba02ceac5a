/*
 * Full-size loading overlay with a back button, a title and a spinning progress bar. show makes it
 * visible, lays out the title and spinner by the result of VideoContext.g(), sets the title from
 * the attached LoadingLayer and starts an endless rotation. hide cancels the rotation and sets the
 * view to GONE. A tap on back, while a layer is attached, asks that layer to pause the video.
 */
package com.draberen.reader.layer.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.draberen.reader.utils.CommonHelper;
import com.ss.android.videoshop.context.VideoContext;

public class LoadingLayerView extends RelativeLayout implements View.OnClickListener {

    private LoadingLayer layer;
    private ProgressBar progressBar;
    private ImageView backView;
    private View titleContainer;
    private TextView titleView;
    private ObjectAnimator rotateAnimator;

    public LoadingLayerView(Context context) {
        super(context);
        inflate(getContext(), R.layout.loading_layout, this);
        titleContainer = findViewById(R.id.title_container);
        backView = (ImageView) findViewById(R.id.back_iv);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        // Starts as GONE; only show makes it visible.
        setVisibility(GONE);

    }

    public void setVideoLayer(LoadingLayer layer) {
        this.layer = layer;
    }

    public void show() {
        setVisibility(VISIBLE);
        applyLayout();
        startRotation();
    }

    private void applyLayout() {
        // When VideoContext.g() is true, the back button is passed VISIBLE, the title row gets 24
        // dp left padding, and the title shows one line at the larger title size. Otherwise the
        // button is passed GONE, the padding is 12 dp, and the title shows two lines at the
        // smaller size.
        if (VideoContext.g()) {
            if (backView == null) {
                backView = (ImageView) findViewById(R.id.back_iv);
                backView.setOnClickListener(this);
            }
            m.a(backView, View.VISIBLE);
            titleContainer.setPadding(CommonHelper.dpToPx(getContext(), 24F), getPaddingTop(), getPaddingRight(), getPaddingBottom());

            if (titleView != null) {
                titleView.setMaxLines(1);
                int titleSize = getResources().getDimensionPixelOffset(R.dimen.video_item_title_max_size);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            m.a(titleView, -3, -3, (int) m.a(getContext(), 60F), -3);
        } else {
            m.a(backView, View.GONE);
            titleContainer.setPadding(CommonHelper.dpToPx(getContext(), 12F), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            if (titleView != null) {
                titleView.setMaxLines(2);
                int titleSize = getResources().getDimensionPixelOffset(R.dimen.video_item_title_min_size);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            m.a(titleView, -3, -3, (int) m.a(getContext(), 12F), -3);
        }

        // Re-fetches the title if it is null, so setText below has a view.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.title_tv);
        }
        // Without an attached layer, the title keeps its previous text.
        if (layer != null) {
            titleView.setText(layer.getVideoTitle());
        }


        if (progressBar != null) {
            LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
            // The spinner is kept square: its height copies the width picked from the min or max
            // button dimension, and it is centered in this view.
            if (VideoContext.g()) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.video_btn_width_min);
                layoutParams.height = layoutParams.width;
                layoutParams.addRule(CENTER_IN_PARENT);
                progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_large));
            } else {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.video_btn_width_max);
                layoutParams.height = layoutParams.width;
                layoutParams.addRule(CENTER_IN_PARENT);
                progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_small));
            }
            progressBar.setLayoutParams(layoutParams);
        }
    }

    private void startRotation() {

        if (progressBar == null) {
            return;
        }
        // Created once and reused: one turn from 0 to 360 degrees every 800 ms, slowing toward the
        // end of each turn and restarting from 0 without limit.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0, 360);
            rotateAnimator.setDuration(800);
            rotateAnimator.setInterpolator(new DecelerateInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        rotateAnimator.start();
    }

    public void hide() {
        // The animator exists only after the first show, hence the null check.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.back_iv == v.getId()) {
            // With no layer attached, the tap does nothing.
            if (layer != null) {
                m.a(backView, View.GONE);
                layer.pauseVideo();
            }
        }
    }
}
