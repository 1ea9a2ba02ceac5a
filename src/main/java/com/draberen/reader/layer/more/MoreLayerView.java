/*
 * Side panel that slides in from the right with a fade, offering share, collect and fullscreen
 * toggles plus volume and brightness seek bars. show fills the controls from the MoreLayer
 * callback, the player state and the window brightness before starting the show animation. hide
 * plays the reverse animation, whose end listener takes the panel out of view. Volume changes go
 * to the host as event 213 with the new level, while brightness is written straight to the
 * activity window. Clicks call back into MoreLayer, so the callback must be set before the panel
 * is used.
 */
package com.draberen.reader.layer.more;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draberen.reader.R;
import com.draberen.reader.layer.util.MathUtils;
import com.draberen.reader.utils.AnalyticsUtils;
import com.ss.android.videoshop.playback.PlayerInfo;

public class MoreLayerView extends RelativeLayout implements View.OnClickListener, MoreLayerContract.MoreView {

    private ConstraintLayout infoContent;
    private MoreLayer callback;
    private CheckedTextView collectView;
    private CheckedTextView shareView;

    /**
     * Both animators are built on first use and reused afterwards.
     */
    private Animator showAnimator;
    private Animator dismissAnimator;

    private SeekBar volumeSeekBar;
    private CheckedTextView fullscreenView;
    private SeekBar brightnessSeekBar;

    public MoreLayerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.show_more_layer, this);

        infoContent = (ConstraintLayout) findViewById(R.id.layout_content);

        shareView = findViewById(R.id.share);
        collectView = findViewById(R.id.collect);
        fullscreenView = findViewById(R.id.fullscreen);

        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);

        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    PlayerInfo videoStateInquirer = callback.getVideoStateInquirer();
                    int currentVolume = 0;
                    int maxVolume = 0;
                    if (videoStateInquirer != null) {
                        maxVolume = (int) videoStateInquirer.getMaxVolume();
                        currentVolume = (int) videoStateInquirer.getVolume();
                    }

                    // Maps 0–100 progress to the player's scale with integer math, e.g. progress
                    // 50 with max 15 gives 750 / 100 = 7; with no state inquirer, max is 0, so
                    // volume is 0.
                    int volume = progress * maxVolume / 100;
                    // Sends only when the level actually changes, so moving the thumb within one
                    // volume step sends nothing.
                    if (volume != currentVolume) {
                        callback.getHost().a(new com.ss.android.videoshop.b.a_2(213, Integer.valueOf(volume)));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void show() {
        if (callback != null) {
            PlayerInfo videoStateInquirer = callback.getVideoStateInquirer();
            if (videoStateInquirer != null) {
                float maxVolume = videoStateInquirer.getMaxVolume();
                float currentVolume = videoStateInquirer.getVolume();
                // Converts the player volume to a percentage, e.g. 7 of 15 gives 46.66, which the
                // int cast makes 46.
                volumeSeekBar.setProgress((int) (currentVolume / maxVolume * 100));
            }

            if (callback.getPlayEntity() != null && callback.getPlayEntity().getPlaySettings() != null) {
                int layout = callback.getPlayEntity().getPlaySettings().getTextureLayout();
                // Checked means texture layout 2, the layout that setFullscreen(false) selects.
                fullscreenView.setChecked(layout == 2);
            } else {
                fullscreenView.setChecked(false);
            }

            collectView.setChecked(callback.isCollected());

            if (callback.isCollected()) {
                collectView.setText(R.string.article_detail_collect_cancel);
            } else {
                collectView.setText(R.string.article_detail_collect_description);
            }
        }

        // Cancelling a running dismiss also fires its end listener, so VISIBLE is set after it and
        // is the state that stays.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        // Window brightness from 0.01 to 1 becomes progress from 1 to 100, e.g. 0.5 gives 50.
        brightnessSeekBar.setProgress((int) (getCurrentBrightness(getContext()) * 100));
        getShowAnimator().start();
    }

    @Override
    public void hide() {
        // Hiding an already hidden panel does nothing, so the dismiss animation never plays from
        // GONE.
        if (getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    @Override
    public void setCallback(MoreLayer more) {
        callback = more;
    }

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(infoContent, "alpha", 0, 1).setDuration(160);
            // Slides from one layout width to the right back to 0 over 320 ms while the fade takes
            // 160 ms; the width is read once, when the set is built.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(infoContent, "translationX", infoContent.getLayoutParams().width, 0)
                    .setDuration(320);

            ((AnimatorSet) showAnimator).playTogether(alpha, translationX);
        }
        return showAnimator;
    }


    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(infoContent, "alpha", 1, 0).setDuration(160);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(infoContent, "translationX", 0, infoContent.getLayoutParams().width).setDuration(320);

            ((AnimatorSet) dismissAnimator).playTogether(alpha, translationX);
            // The listener runs when the slide-out ends, including when show cancels it.
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    com.bytedance.common.utility.m.a(MoreLayerView.this, View.GONE);
                }
            });
        }
        return dismissAnimator;
    }

    @Override
    public void onClick(View v) {
        // Share fires requestCollect, which sends event 1007, then hides the panel and calls
        // requestShare, which sends 1005.
        if (v.getId() == R.id.share) {
            callback.requestCollect();
            hide();
            if (callback != null) {
                callback.requestShare();
            }
        } else if (v.getId() == R.id.collect) {
            // The check and label flip right away, before the background toggle started by
            // requestCopy finishes.
            collectView.setChecked(!collectView.isChecked());
            if (collectView.isChecked()) {
                collectView.setText(R.string.article_detail_collect_cancel);
            } else {
                collectView.setText(R.string.article_detail_collect_description);
            }
            callback.requestCopy();
        } else if (v.getId() == R.id.fullscreen) {
            // The current check is passed before flipping: checked (layout 2) switches to layout
            // 0, and unchecked switches to layout 2.
            callback.setFullscreen(fullscreenView.isChecked());
            fullscreenView.setChecked(!fullscreenView.isChecked());

            Bundle bundle = new Bundle(1);
            // Logged as 0 when the box is now checked and 1 when it is not.
            bundle.putInt("video_full_screen", fullscreenView.isChecked() ? 0 : 1);
            AnalyticsUtils.onEventBundle("A250048", bundle);
        } else {
            // Taps elsewhere, including on the panel's background, hide the panel and call
            // requestShare if a callback is set.
            hide();
            if (callback != null) {
                callback.requestShare();
            }
        }
    }

    private void setBrightness(float brightness) {
        Activity activity = com.ss.android.videoshop.l.c_2.a(getContext());

        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (windowLayoutParams == null) {
            return;
        }

        /**
         * 从1-100映射到0.01f - 1
         */
        float result = brightness / 100f;
        // The clamp keeps the screen from going fully dark: progress 0 gives 0, which is raised to
        // 0.01, and progress 40 gives 0.4.
        windowLayoutParams.screenBrightness = MathUtils.clamp(result, 0.01f, 1f);
        window.setAttributes(windowLayoutParams);
    }

    private float getCurrentBrightness(Context context) {
        Activity activity = com.ss.android.videoshop.l.c_2.a(context);

        if (activity == null) {
            // A missing activity, window or attributes gives 0.01, the lowest value setBrightness
            // writes.
            return 0.01f;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return 0.01f;
        }

        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (windowLayoutParams == null) {
            return 0.01f;
        }

        // -1 means the window follows the system setting, so the 0–255 system value is scaled
        // instead, e.g. 128 gives about 0.502. If that setting is not found, the method falls
        // through, and -1 clamps to 0.01.
        if (windowLayoutParams.screenBrightness == -1) {
            try {
                int result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                return result / 255f;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        return MathUtils.clamp(windowLayoutParams.screenBrightness, 0.01f, 1);
    }
}
