/*
 * Bottom tip view that fades its text in and out and slides to a new bottom margin. show and hide
 * run lazily built 300 ms alpha animators on the text, and the dismiss animator's end listener is
 * where the whole view leaves the screen.
 */
package com.draberen.reader.layer.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;

public class PlayTipView extends FrameLayout implements PlayTips.TipView {

    private TextView tipText;

    public PlayTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layer_short_video_play_tips, this);
        tipText = findViewById(R.id.play_tips_tv);
        if (tipText != null) {
            tipText.setMovementMethod(LinkMovementMethod.getInstance()); //使提示文字中的链接可点击
        }
        setBackgroundResource(R.drawable.layer_play_tips_bg);

        // Starts GONE so nothing shows until the first show call.
        setVisibility(GONE);
    }

    @Override
    public void show(CharSequence msg) {
        // Cancelling a running dismiss also fires its end listener, which calls m.a with GONE;
        // doing it before setVisibility(VISIBLE) lets the visible state win.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        tipText.setText(msg);

        // The show animator starts at alpha 0, so a repeated show fades in from transparent again.
        getShowAnimator().start();
    }

    @Override
    public void hide() {
        // Only the text fades; the view and its background stay visible until the dismiss animator
        // ends.
        getDismissAnimator().start();
    }

    @Override
    public void updateBottomMargin(final int margin) {
        // Zero or negative margins, and layout params without margins, are ignored.
        if (margin <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Only a margin that differs from the current bottom margin is applied.
            if (margin != ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin) {
                final ViewGroup.LayoutParams finalLayoutParams = layoutParams;
                final ViewGroup.MarginLayoutParams finalMarginLayoutParams = ((ViewGroup.MarginLayoutParams) layoutParams);
                if (getVisibility() != VISIBLE) { //无需添加动画效果
                    finalMarginLayoutParams.bottomMargin = margin;
                    setLayoutParams(finalLayoutParams);
                } else { //增加上移或下移过程
                    // Animates from the current margin to the target in 300 ms, for example 16 to
                    // 136, writing each value into the same params object.
                    ValueAnimator animator = ValueAnimator.ofInt(finalMarginLayoutParams.bottomMargin, margin);
                    animator.setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            finalMarginLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
                            setLayoutParams(finalLayoutParams); //触发layout，调整tipTextView位置
                        }
                    });
                    animator.start();
                }
            }
        }
    }

    private Animator showAnimator;

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            // Built once and reused on every show.
            showAnimator = ObjectAnimator.ofFloat(tipText, "alpha", 0f, 1f).setDuration(300);
        }
        return showAnimator;
    }

    private Animator dismissAnimator;

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            // Built once with a single end listener, so later hides do not add it again.
            dismissAnimator = ObjectAnimator.ofFloat(tipText, "alpha", 1f, 0f).setDuration(300);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    m.a(PlayTipView.this, View.GONE);
                }
            });
        }
        return dismissAnimator;
    }
}
