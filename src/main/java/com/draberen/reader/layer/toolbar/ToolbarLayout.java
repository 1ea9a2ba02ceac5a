/*
 * Builds the control overlay shown over a playing video: a top bar with back button, title and
 * site info, and a bottom bar with play button, times, seek bar, clarity, speed and fullscreen
 * controls. The owning ToolBarLayer must be attached with setVideoLayer, since it supplies titles,
 * clarity, speed, player state and the play entity's bundle. The layer pushes state in through
 * updateProgress, setBufferProgress, updatePlayButton, applyScreenMode and updateLayerVisibility.
 * Clicks and seek-bar drags flow back out as calls on the layer. The seeking flag and seekProgress
 * are shared by the seek listener, updateProgress and the play-button handler, so playback ticks
 * cannot overwrite a drag in progress.
 */
package com.draberen.reader.layer.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.m;
import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.reader.R;
import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.HomeSubButton;
import com.draberen.reader.views.SwitchScrollViewPager;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.l.a_2;
import com.ss.android.videoshop.playback.PlayerInfo;

/**
 * Handles its own child clicks in onClick. It starts GONE and becomes visible only through
 * showWithAnimation, and hides again through the fade-out's end listener.
 */
public class ToolbarLayout extends RelativeLayout implements View.OnClickListener {
    private TextView currentTimeView;
    private TextView durationView;
    private TextView titleView;
    private ImageView playButton;
    private ImageView fullscreenButton;
    private ImageView backButton;
    private View titleContainer;

    private View bottomControlLayout;
    private TextView clarityView;
    private TextView speedView;

    private SeekBar seekBar;

    private ToolBarLayer videoLayer;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, updateProgress
     * leaves the time text and bar position alone, and onProgressChanged ignores changes that did
     * not come from the user.
     */
    private boolean seeking;

    /**
     * Last seek-bar progress recorded by onProgressChanged, in seek-bar units from 0 to
     * getSeekBarMax. The stop-tracking handler seeks to it, and the play-button click reuses it.
     */
    private float seekProgress;

    private View websiteContainer;
    private HomeSubButton subscribeButton;
    private ImageView avatarView;
    private TextView authorView;
    private View showMoreView;

    public ToolbarLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view, caches the child views and wires the listeners. It runs
     * from the constructor, and the other methods read these cached fields.
     */
    private void initViews() {
        inflate(getContext(), R.layout.toolbar_layer_layout, this);
        titleContainer = findViewById(R.id.title_container);
        titleView = (TextView) findViewById(R.id.title_tv);
        currentTimeView = (TextView) findViewById(R.id.current_tv);
        durationView = (TextView) findViewById(R.id.duration_tv);
        playButton = (ImageView) findViewById(R.id.play_btn);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen_iv);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // On finger down this locks the nearest ancestor pager and asks the parent, and the slide
        // frame of a slide-back activity, not to intercept touches. A horizontal drag then moves
        // the thumb instead of paging or swiping back. Up or cancel undoes both.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setScrollableRecursive(getParent(), true);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (getContext() instanceof AbsSlideBackActivity) {
                        ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    setScrollableRecursive(getParent(), false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (getContext() instanceof AbsSlideBackActivity) {
                        ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the seek bar still handles the
                // drag itself.
                return false;
            }
        });
        bottomControlLayout = findViewById(R.id.video_bottom_control_layout);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        speedView = (TextView) findViewById(R.id.speed_tv);
        clarityView = (TextView) findViewById(R.id.clarity_tv);
        // Enlarges the tap targets of the small clarity and speed labels.
        ViewUtils.expandTouchArea(clarityView, (int) m.a(getContext(), 15));
        ViewUtils.expandTouchArea(speedView, (int) m.a(getContext(), 15));
        backButton = (ImageView) findViewById(R.id.back_iv);
        websiteContainer = findViewById(R.id.website_container);
        subscribeButton = (HomeSubButton) findViewById(R.id.subscribe);
        subscribeButton.setLoadingImage(R.drawable.video_fullscreen_loading);
        avatarView = (ImageView) findViewById(R.id.avatar);
        authorView = (TextView) findViewById(R.id.author);
        showMoreView = findViewById(R.id.show_more);

        backButton.setOnClickListener(this);
        clarityView.setOnClickListener(this);
        speedView.setOnClickListener(this);
        showMoreView.setOnClickListener(this);
        // Hidden until the layer asks for the overlay to be shown.
        setVisibility(GONE);
    }

    void updateSiteInfo() {
        // Expects the layer's data to be an Article, and the play entity to have a bundle. An
        // article without a site leaves the site views as they are.
        Article article = (Article) videoLayer.getData();
        Website site = article.getSite();
        if (site == null) {
            return;
        }
        authorView.setText(site.getName());
        Glide.with(getContext()).load(site.getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                .into(avatarView);
        // Origin page code 12 hides both the subscribe button and the separator view. Any other
        // code configures the button with the site as its source.
        if (videoLayer.getPlayEntity().getBundle().getInt("origin_page") == 12) {
            findViewById(R.id.dev).setVisibility(GONE);
            subscribeButton.setVisibility(GONE);
        } else {
            subscribeButton.setSourceInfo("视频横屏", 0, site);
            // State precedence: a site that ArticleStateManager marks as read shows the loading
            // state. Otherwise, when the e.a(...).b() check passes, the site's own subscribed flag
            // is used; if not, the local favorite record picks "1" or "0". Example: an unread
            // site, check false, isFavorite true, ends as "1".
            if (ArticleStateManager.isRead(site.getId())) {
                subscribeButton.showLoadingState();
            } else {
                if (e.a(getContext()).b()) {
                    subscribeButton.setButtonState(site.getIsSubscribed());
                } else {
                    if (ArticleStateManager.isFavorite(site.getId())) {
                        subscribeButton.setButtonState("1");
                    } else {
                        subscribeButton.setButtonState("0");
                    }
                }
            }
        }
    }

    /**
     * True tints the whole overlay with the replay background. False sets colour 0, which is fully
     * transparent.
     */
    public void setToolBarBackgroudColor(boolean replay) {
        if (replay) {
            setBackgroundColor(getResources().getColor(R.color.tool_bar_replay_bg));
        } else {
            setBackgroundColor(0);
        }
    }

    public void setVideoLayer(ToolBarLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    /**
     * Refreshing before the fade-in means the overlay appears with current values. Hiding skips
     * these refreshes, since nothing new will be seen.
     */
    public void updateLayerVisibility(boolean show) {
        // 更新按钮状态
        if (show) {
            updatePlayButton();
            updateTitle();
            updateClarity();
            updateSpeed();
        }
        // 更新整体状态
        if (show) {
            showWithAnimation();
        } else {
            hideWithAnimation();
        }
    }

    private void updateClarity() {
        if (clarityView != null && videoLayer != null) {
            clarityView.setText(videoLayer.getCurrentClarity());
        }
        if (VideoContext.a(getContext()).p()) {
            clarityView.setEnabled(false);
        } else {
            clarityView.setEnabled(true);
        }
    }

    private void updateSpeed() {
        if (speedView != null && videoLayer != null) {
            String speed = videoLayer.getCurrentSpeed();
            // Only an empty speed or exactly the text "1.0" shows the plain speed label. Any other
            // value, such as "1.5", is formatted into current_speed. The comparison is textual, so
            // "1" or "1.00" also takes the formatted branch.
            speedView.setText(TextUtils.isEmpty(speed) || "1.0".equals(speed) ? getContext().getString(R.string.speed) : getContext().getString(R.string.current_speed, speed));
        }
    }

    private void updateTitle() {
        if (videoLayer != null) {
            String title = videoLayer.getVideoTitle();
            // Origin page code 15 hides the title unless VideoContext.g() returns true. Every
            // other origin shows it.
            if (videoLayer.getPlayEntity().getBundle().getInt("origin_page") == 15 && !VideoContext.g()) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }
            // An empty title keeps the previous text. An identical title is not set again, which
            // avoids a needless text update on every show.
            if (!TextUtils.isEmpty(title)
                    && !title.equals(titleView.getText().toString())) {
                titleView.setText(title);
            }
        }
    }

    // 更新播放/暂停按钮
    public void updatePlayButton() {
        // Chooses one of three icons. Pause is used while playing or when no player state is
        // available. Play is used when paused before the end. Replay covers paused at the end and
        // every other non-playing state. Only replay tints the background. Each icon has a large
        // and a small variant, chosen by VideoContext.g().
        if (playButton != null && seekBar != null && videoLayer != null) {
            PlayerInfo videoStateInquirer = videoLayer.getVideoStateInquirer();
            if (videoStateInquirer == null || videoStateInquirer.isPlaying()) {
                if (VideoContext.g()) {
                    playButton.setImageResource(R.drawable.ic_pause_btn_large_selector);
                } else {
                    playButton.setImageResource(R.drawable.ic_pause_btn_small_selector);
                }
                setToolBarBackgroudColor(false);
            } else {
                // Progress equal to the bar's max counts as the end. With max 100, paused at
                // progress 99 shows play, while paused at 100 shows replay.
                if (videoStateInquirer.isPaused() && seekBar.getProgress() != getSeekBarMax()) {
                    if (VideoContext.g()) {
                        playButton.setImageResource(R.drawable.ic_play_btn_large_selector);
                    } else {
                        playButton.setImageResource(R.drawable.ic_play_btn_small_selector);
                    }
                    setToolBarBackgroudColor(false);
                } else {
                    if (VideoContext.g()) {
                        playButton.setImageResource(R.drawable.ic_refresh_large_selector);
                    } else {
                        playButton.setImageResource(R.drawable.ic_refresh_small_selector);
                    }
                    setToolBarBackgroudColor(true);
                }
            }
        } else {
            Log.e("ToolbarLayout","updatePlayBtn params error.");
        }
    }

    // 更新当前播放时长和总的时长，并且更新SeekBar的状态
    public void updateProgress(long currentPlayTime, long totalPlayTime) {
        // Duration text is set on every call. The current time and bar position are frozen while
        // seeking, so a playback tick cannot jump the thumb away from the user's finger.
        if (durationView != null) {
            durationView.setText(a_2.a(totalPlayTime));
        }
        if (currentTimeView != null) {
            if (!seeking) {
                currentTimeView.setText(a_2.a(currentPlayTime));
            }
        }
        if (seekBar != null) {
            if (!seeking) {
                // Setting progress here also fires onProgressChanged with fromUser false, which
                // records it in seekProgress when no drag is active.
                seekBar.setProgress((int) a_2.a(currentPlayTime, totalPlayTime));
            }
        }
    }

    // 更新缓冲的进度
    public void setBufferProgress(int bufferPercent) {
        if (seekBar != null) {
            // Drawn as the seek bar's secondary progress, so the value must use the same scale as
            // the bar's max.
            seekBar.setSecondaryProgress(bufferPercent);
        }
    }

    public void applyScreenMode(boolean fullScreen) {
        // Fullscreen shows the clarity, speed, back and site controls and uses the _max
        // dimensions. The other branch hides them and uses the _min dimensions.
        if (fullScreen) {
            // 播放清晰度和倍速
            m.a(clarityView, View.VISIBLE);
            m.a(speedView, View.VISIBLE);
            // 状态栏返回
            m.a(backButton, View.VISIBLE);
            // 标题
            m.a(titleView, View.VISIBLE);
            // 网站内容
            if (!UserUtils.getIsVisitorMode()) {
                m.a(websiteContainer, View.VISIBLE);
                m.a(showMoreView, View.VISIBLE);
            }
            // 标题应该显示一行
            if (titleView != null) {
                titleView.setMaxLines(1);
                int maxTitleTextSize = getResources().getDimensionPixelOffset(R.dimen.video_item_title_max_size);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTitleTextSize);
            }
            // 开始/暂停的大小应该大一点
            int btnWidth = getResources().getDimensionPixelOffset(R.dimen.video_btn_width_max);
            m.a(playButton, btnWidth, btnWidth);
            // 时间的字号要大一点
            int timeTextSize = getResources().getDimensionPixelOffset(R.dimen.video_item_time_text_size_max);
            currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            clarityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            speedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            // 全屏按钮的设置
            int fullScreenMarginLeft = CommonHelper.dpToPx(getContext(), 30);
            int fullScreenMarginRight = CommonHelper.dpToPx(getContext(), 24);
            int rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.video_item_margin_18);
            int fullScreenBtnWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.video_item_full_screen_max);
            ViewUtils.setViewLayout(fullscreenButton, fullScreenBtnWidth, fullScreenBtnWidth, rightMargin, -3, fullScreenMarginRight, -3);
            fullscreenButton.setImageResource(R.drawable.ic_out_full_sceen);
            // 当前播放时间的距离左边的距离
            m.a(currentTimeView, fullScreenMarginLeft, -3, -3, -3);
            // 底部控制栏的大小
            int controlBarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_item_control_height_max);
            m.a(bottomControlLayout, -3, controlBarHeight);
            bottomControlLayout.setBackgroundResource(R.drawable.textview_shadow_bottom_land);
            // 使得顶部title右侧的间距变大
            m.a(titleView, -3, -3, (int) m.a(getContext(), 60), -3);

            // Refreshed here because the clarity and speed labels have just been made visible.
            updateClarity();
            updateSpeed();
            // Left padding is 24dp in fullscreen and 12dp in the small mode. The other three sides
            // are taken from this layout's own padding.
            titleContainer.setPadding(CommonHelper.dpToPx(getContext(), 24), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            // 播放清晰度和倍数关闭
            m.a(speedView, View.GONE);
            m.a(clarityView, View.GONE);
            // 状态栏返回
            m.a(backButton, View.GONE);
            // 网站内容
            m.a(websiteContainer, View.GONE);
            m.a(showMoreView, View.GONE);
            // This step needs the layer to be attached, because it reads the play entity's bundle
            // directly.
            if (videoLayer.getPlayEntity().getBundle().getInt("origin_page") == 15) {
                titleView.setVisibility(GONE);
            }
            // 标题应该显示最多两行
            if (titleView != null) {
                titleView.setMaxLines(2);
                int minTitleTextSize = getResources().getDimensionPixelOffset(R.dimen.video_item_title_min_size);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTitleTextSize);
            }
            // 开始/暂停的大小应该小一点
            int btnWidth = getResources().getDimensionPixelOffset(R.dimen.video_btn_width_min);
            m.a(playButton, btnWidth, btnWidth);
            // 时间的字号要小一点
            int timeTextSize = getResources().getDimensionPixelOffset(R.dimen.video_item_time_text_size_min);
            currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            clarityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            speedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            // 全屏按钮的设置
            int leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.video_item_margin_8);
            int rightMargin = leftMargin;
            int fullScreenBtnWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.video_item_full_screen_min);
            ViewUtils.setViewLayout(fullscreenButton, fullScreenBtnWidth, fullScreenBtnWidth, leftMargin, -3, rightMargin, -3);
            fullscreenButton.setImageResource(R.drawable.ic_in_full_screen);
            // 当前播放时间的距离左边的距离
            int controlMarginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.video_item_margin_12);
            m.a(currentTimeView, controlMarginLeft, -3, -3, -3);
            // 底部控制栏的大小
            int controlBarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_item_control_height_min);
            m.a(bottomControlLayout, -3, controlBarHeight);
            bottomControlLayout.setBackgroundResource(R.drawable.textview_shadow_bottom_portrait);
            // 恢复顶部title右侧的间距
            m.a(titleView, -3, -3, (int) m.a(getContext(), 12), -3);

            titleContainer.setPadding(CommonHelper.dpToPx(getContext(), 12), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    public int getBottomControlHeight(boolean fullScreen) {
        // A fading-out overlay is still VISIBLE until the dismiss animator ends, so its real bar
        // height is returned during the fade.
        if (getVisibility() == VISIBLE) {
            return bottomControlLayout.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Returned as a float so it can be compared directly with seekProgress. A missing bar yields
     * 0.
     */
    public float getSeekBarMax() {
        if (seekBar == null) {
            return 0.f;
        }
        return seekBar.getMax();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_btn) {
            if (videoLayer != null) {
                // Sends the last recorded position, or 0 when there is no bar or the position has
                // reached the max. With max 100, seekProgress 40 resumes at 40, while 100 restarts
                // from 0.
                float seekTo = 0;
                if (seekBar != null && seekProgress < seekBar.getMax()) {
                    seekTo = seekProgress;
                }
                videoLayer.onProgressDragged(seekTo);
                clarityView.setEnabled(true);
            }
        } else if (v.getId() == R.id.fullscreen_iv) {
            if (videoLayer != null) {
                if (VideoContext.a(getContext()) != null
                        && VideoContext.a(getContext()).isFullScreen()) {
                    videoLayer.pauseVideo();
                } else {
                    videoLayer.onPlayRequested();
                }
            }
        } else if (v.getId() == R.id.back_iv) {
            if (videoLayer != null) {
                videoLayer.pauseVideo();
            }
        } else if (v.getId() == R.id.clarity_tv) {
            if (videoLayer != null) {
                videoLayer.onVideoStarted();
            }
        } else if (v.getId() == R.id.speed_tv) {
            if (videoLayer != null) {
                videoLayer.onVideoCompleted();
            }
        } else if (v.getId() == R.id.show_more) {
            if (videoLayer != null) {
                videoLayer.onVideoReleased();
            }
        }
    }

    public void release() {

    }

    // 透明度动画
    private Animator showAnimator;
    private Animator dismissAnimator;

    private void showWithAnimation() {
        // The cancel must come first. Cancelling an Android animator still calls onAnimationEnd,
        // so the dismiss listener runs at this point, before the following steps.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        m.a(this, View.VISIBLE);
        // Site info is reloaded on every show, so avatar and subscribe state follow changes made
        // while the overlay was hidden.
        updateSiteInfo();
        getShowAnimator().start();
    }

    private void hideWithAnimation() {
        // Skipped when the overlay is not visible, so no fade-out and no hiding callback run for
        // an overlay that is already hidden.
        if (getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // During a drag, only user changes pass. Outside a drag, every change, including those
            // from updateProgress, is recorded, so seekProgress always tracks the thumb.
            if (seeking) {
                if (!fromUser) {
                    return;
                }
            }
            seekProgress = progress;
            if (videoLayer == null) {
                return;
            }
            // The time label shows the position from percentToPosition, so during a drag it
            // follows the thumb rather than the playhead.
            long currentPosition = videoLayer.percentToPosition(seekProgress);
            if (currentTimeView != null) {
                currentTimeView.setText(a_2.a(currentPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is cancelled so the overlay cannot disappear in the middle of a drag.
            seeking = true;
            if (videoLayer != null) {
                videoLayer.cancelAutoHide();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag first lets updateProgress move the bar again. Auto-hide is then
            // re-armed.
            seeking = false;
            if (videoLayer != null) {
                videoLayer.scheduleAutoHide();

                PlayerInfo playerInfo = videoLayer.getVideoStateInquirer();
                // A paused or completed player is sent command 207 before the seek to the last
                // recorded progress.
                if (playerInfo != null && (playerInfo.isPaused() || playerInfo.isCompleted())) {
                    videoLayer.execCommand(207);
                }

                videoLayer.seekToPercent(seekProgress);
            }
        }
    };

    /**
     * Walks up the parent chain to the first SwitchScrollViewPager and sets its scrollable flag to
     * the opposite of the argument, so passing true locks paging. A chain without such a pager
     * ends at a null parent and changes nothing. Exceptions are printed and swallowed.
     */
    private void setScrollableRecursive(ViewParent parent, boolean scrollable) {
        if (parent == null) {
            return;
        }
        try {
            if (parent instanceof SwitchScrollViewPager) {
                ((SwitchScrollViewPager) parent).setScrollable(!scrollable);
            } else {
                setScrollableRecursive(parent.getParent(), scrollable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animator getShowAnimator() {
        if (showAnimator == null) {
            // Created once and reused. It fades from transparent to opaque over 160 ms, always
            // starting from alpha 0.
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(160);
        }
        return showAnimator;
    }

    private Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            // Created once and reused. It fades from opaque to transparent over 160 ms.
            dismissAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(160);
            // The end listener hides the view. It also runs when the animator is cancelled, which
            // showWithAnimation accounts for by cancelling before it shows the overlay.
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    m.a(ToolbarLayout.this, GONE);
                }
            });
        }
        return dismissAnimator;
    }
}
