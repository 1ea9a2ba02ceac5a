/*
 * Preview panel shown over the player before playback: a cover image, the duration, an optional
 * title with a top mask, and a play button. setData fills the panel from a bundle and hides it at
 * once when the bundle is null or empty. A tap on the play button or a short touch on the cover
 * calls the attached layer's startPlay(207) and fades the panel out. show and hide fade the whole
 * view over 300 ms using lazily built animators. Touch handling on the cover runs only inside an
 * AbsSlideBackActivity, whose slide frame is kept from intercepting while a finger is down.
 */
package com.draberen.reader.layer.foreplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.module.ImageLoader;
import com.draberen.reader.utils.TextStyleUtils;
import com.ss.android.videoshop.l.a_2;

public class ForePlayLayout extends RelativeLayout implements View.OnClickListener, ForePlayContract.ForePlayView {

    private TextView titleView;
    private TextView durationView;
    private ImageView playButton;
    private ImageView coverView;

    private View topMask;

    private Animator showAnimator;
    private Animator dismissAnimator;

    /**
     * This is the layer that receives startPlay; it can be cleared to null by the owner, and each
     * use checks for null.
     */
    private BaseVideoLayer callback;

    public ForePlayLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.fore_play_layer_layout, this);

        this.titleView = (TextView) findViewById(R.id.title_tv);
        this.durationView = (TextView) findViewById(R.id.duration_tv);
        this.playButton = (ImageView) findViewById(R.id.play_btn);
        this.coverView = (ImageView) findViewById(R.id.cover_drawee_view);
        this.topMask = findViewById(R.id.top_mask);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The scaled touch slop is the largest movement on each axis that still counts as a tap.
        final int touchSlop = configuration.getScaledTouchSlop();
        // A touch on the cover that stays within the touch slop counts as a tap and starts playback.
        this.coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside an AbsSlideBackActivity the listener does nothing; in every case it
                // returns false.
                if (getContext() instanceof AbsSlideBackActivity) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    switch (event.getActionMasked()) {
                        // While the finger is down, the slide-back frame may not intercept, so a
                        // drag on the cover does not start the back gesture; UP and CANCEL lift
                        // that block.
                        case MotionEvent.ACTION_DOWN: {
                            touchDownX = currentX;
                            touchDownY = currentY;
                            ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(false);
                            // Both axes must stay under the slop: with a slop of 24 px, a touch
                            // down at (100, 100) and up at (110, 130) moves 30 px vertically and
                            // is not a tap. CANCEL shares this branch, so a cancelled touch that
                            // barely moved also starts playback.
                            if (Math.abs(currentX - touchDownX) < touchSlop && Math.abs(currentY - touchDownY) < touchSlop) {
                                if (callback != null) {
                                    callback.startPlay(207);
                                }
                                hide();
                            }
                            touchDownX = 0;
                            touchDownY = 0;
                        }
                        break;
                    }
                }
                return false;
            }
        });

        this.playButton.setOnClickListener(this);

        setBackgroundColor(getResources().getColor(R.color.article_time_div_line_color));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is the same action as a tap on the cover: start playback through the layer, then
        // fade out.
        if (id == R.id.play_btn) {
            if (callback != null) {
                callback.startPlay(207);
            }
            hide();
        }
    }

    @Override
    public void setCallback(BaseVideoLayer layer) {
        this.callback = layer;
    }

    @Override
    public void setData(Bundle data) {
        // A null or empty bundle hides the panel immediately, without animation, and leaves the
        // previous content in place.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            Log.e("ForePlayLayout", "data is null.");
            return;
        }

        // The duration defaults to 0 when the key is missing.
        this.durationView.setText(a_2.a(data.getInt("video_duration", 0)));
        this.durationView.setVisibility(VISIBLE);

        String imageUrl = data.getString("video_cover_url", "");
        // Only http or https cover URLs are loaded; anything else, including the empty default, is
        // logged, and the cover keeps its previous image.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            ImageLoader.getInstance().loadImage(this.coverView, imageUrl, null);
        } else {
            Log.e("ForePlayLayout", "cover:" + imageUrl);
        }

        // origin_page defaults to 0 when absent, so the title and mask are shown unless the value
        // is 15 or 17.
        int originPage = data.getInt("origin_page");
        if (originPage == 15 || originPage == 17) {
            this.titleView.setVisibility(GONE);
            this.topMask.setVisibility(GONE);
        } else {
            this.titleView.setVisibility(VISIBLE);
            this.topMask.setVisibility(VISIBLE);
        }

        // The title is parsed as HTML, and then the strings under video_title_highlights are
        // highlighted in it.
        Spanned spanned = Html.fromHtml(data.getString("video_title", ""));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        this.titleView.setText(TextStyleUtils.highlightKeywordList(getContext(), builder, data.getStringArrayList("video_title_highlights")));

        lastX = 0;
        lastY = 0;
        lastTime = 0;
    }

    @Override
    public void show() {
        // Cancelling first matters because a cancelled Animator still calls onAnimationEnd, and
        // that handler must run before the view is made visible again.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        getShowAnimator().start();
    }

    @Override
    public void hide() {
        // This is called from both tap paths after startPlay, and by ForePlayLayer on event 100.
        getDismissAnimator().start();
    }

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F).setDuration(300L);
        }
        return showAnimator;
    }

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            // The end handler runs after the 300 ms fade-out, and also when show cancels the
            // animation.
            dismissAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F).setDuration(300L);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    m.a(ForePlayLayout.this, GONE);
                }
            });
        }
        return dismissAnimator;
    }

    /**
     * This holds where the current cover touch went down, is compared against the slop on UP or
     * CANCEL, and is zeroed afterwards.
     */
    float touchDownX;
    float touchDownY;
    /**
     * These are reset to zero each time setData applies a non-empty bundle.
     */
    float lastX;
    float lastY;
    long lastTime;
}
