/*
 * Full-size overlay that fades in when shown and fades out by itself two seconds later, or sooner
 * when its close button is tapped. TrafficTipWidget implements Runnable so that it can post itself
 * as the delayed dismiss, and onDetachedFromWindow removes that pending post. Each dismissal tells
 * the registered callback right away, without waiting for the fade-out to finish.
 */
package com.draberen.reader.layer.traffic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;

public class TrafficTipWidget extends RelativeLayout implements
        View.OnClickListener, TrafficTipContract.TrafficTipView, Runnable {

    private ImageView closeButton;

    private TrafficTipContract.TrafficTipCallback callback;

    private Animator showAnimator;

    private Animator dismissAnimator;

    public TrafficTipWidget(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        // Inflates the tip layout into this view, then starts hidden until show() is called.
        inflate(getContext(), R.layout.layout_traffic_tip_layout, this);
        closeButton = (ImageView) findViewById(R.id.video_warning_close);
        closeButton.setOnClickListener(this);

        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_warning_close) {
            dismiss();
        }
    }

    @Override
    public void setCallback(TrafficTipContract.TrafficTipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        getShowAnimator().start();
        // Schedules run(), which calls dismiss(), for 2000 ms after show.
        postDelayed(this, 2000);
    }

    /**
     * The callback fires when the fade-out starts. The view becomes GONE only later, from the
     * animator's end listener.
     */
    public void dismiss() {
        getDismissAnimator().start();
        if (callback != null) {
            callback.onDismissed();
        }
    }

    @Override
    public void run() {
        dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending auto-dismiss, so no animation or callback runs for a detached view.
        removeCallbacks(this);
    }

    /**
     * Both animators are built on first use and reused. Each fade animates alpha over 160 ms.
     */
    private Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(160);
        }
        return showAnimator;
    }

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(160);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end of the fade-out, this view and View.GONE are passed to m.a.
                    m.a(TrafficTipWidget.this, View.GONE);
                }
            });
        }
        return dismissAnimator;
    }

}
