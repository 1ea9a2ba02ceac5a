/*
 * Turns touches on the video layer into seek, volume and brightness gestures and into single- and
 * double-tap actions. onTouch picks a gesture mode on the first move past the touch slop:
 * horizontal means seek, vertical on the right half means volume and vertical on the left half
 * means brightness. Each later move goes to doHorizontalScroll, adjustVolume or
 * updateBrightnessByDistance, which update indicator views looked up lazily in the inflated
 * layout. On release, a quick tap schedules a delayed message that a second quick tap cancels;
 * other releases go to dismissIndicators, which hides the indicator and, for seek, sends the
 * chosen position to the host. handleEvent tracks full-screen state, which gates the vertical
 * gestures, and getLayoutViews must run before any touch because it creates the view, edgePx and
 * the handler.
 */
package com.draberen.reader.layer.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.b.d_2;
import com.bytedance.common.utility.m;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.bytedance.article.baseapp.app.slideback.SlideFrameLayout;
import com.draberen.reader.layer.util.MainThreadHandler;
import com.draberen.reader.layer.util.MathUtils;
import com.draberen.reader.models.events.EmptyStub;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.views.SwitchScrollViewPager;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.playback.PlayerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the touch listener of its own inflated view and is passed as the callback
 * object to the d_2 built in getLayoutViews. The per-gesture fields below live for one touch
 * sequence and are reset on ACTION_UP or ACTION_CANCEL.
 */
public class GestureLayer extends BaseVideoLayer implements View.OnTouchListener, d_2.a_2 {

    private static final String TAG = "GestureLayer";

    /**
     * The only message what-value used: a first tap schedules it, and a(Message) handles it.
     */
    private static final int MSG_DISMISS_TOP_BAR = 0;

    /**
     * A mode is chosen at most once per touch sequence. The check gestureMode <= GESTURE_NONE
     * relies on NONE being the smallest value.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_VOL = 2;
    private static final int GESTURE_BRI = 3;

    /**
     * A second tap must land before the first tap's delayed message is handled, so this also
     * bounds the double-tap window; the tap-duration test on release uses the same 200.
     */
    private static final long LONG_TOUCH_INTERVAL = 200;

    /**
     * In adjustVolume a larger step is cut down by repeated subtraction into the range 1..10,
     * capping each move's volume change at 10 / 3 = 3 points; for example, 27 becomes 17, then 7,
     * which gives 7 / 3 = 2.
     */
    private static final int MAX_VICE_GESTURE_DISTANCE = 10;

    /**
     * lastIndicatorType starts as volume, so the first brightness indicator shown always sets the
     * brightness icon.
     */
    private static final int INDICATOR_VOLUME = 1;
    private static final int INDICATOR_BRIGHTNESS = 2;

    private View layerView;
    private float lastX;
    private float lastY;
    /**
     * Integer copy of the down point, used by the tap test on release and by the top/bottom
     * edge-band check on every move.
     */
    private int startX;
    private int startY;
    /**
     * Set lazily on the first down to half the platform's scaled slop; the integer division
     * happens before conversion to float.
     */
    private float touchSlop;
    private int gestureMode = GESTURE_NONE;
    private int screenWidth;
    private int screenHeight;
    private boolean fullScreen = false;
    /**
     * Set in getLayoutViews from m.a(context, 30.0F); twice this value is the dead band at the top
     * and bottom, and the value itself is the edge width for seeking.
     */
    private int edgePx;
    private boolean horizontalLocked = false;
    private boolean fullscreenLocked = false;
    private d_2 handler;

    /**
     * Volume/brightness indicator, bound lazily by showGestureIndicator; dismissIndicators nulls
     * gestureProgressView and durationProgressBar, so the next gesture rebinds and re-shows them,
     * and adjustVolume then starts again from the player's volume.
     */
    private LinearLayout gestureProgressView;
    private TextView durationText;
    private ProgressBar durationProgressBar;
    private ImageView iconView;
    private int lastIndicatorType = INDICATOR_VOLUME;

    /**
     * Seek indicator, bound by doHorizontalScroll; only playbackContainer is nulled on dismiss, so
     * playbackProgressBar keeps the last seek percent that the release check in onTouch reads.
     */
    private RelativeLayout playbackContainer;
    private TextView playbackProgressText;
    private ProgressBar playbackProgressBar;

    private LinearLayout tipView;
    /**
     * A nonzero lastTapTime means a first tap is waiting for its delayed message.
     */
    private long gestureStartTime;
    private long lastTapTime;
    private SlideFrameLayout slideFrameLayout;

    /**
     * Event type codes this layer asks to receive; getSupportEvents returns this same list object.
     * Codes 104 and 106 have no case in handleEvent and go straight to super.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(102);
            add(300);
            add(208);
            add(106);
            add(104);
        }
    };
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context,
            LayoutInflater layoutInflater) {
        // edgePx and handler are rebuilt on every call, while layerView is inflated only once and
        // then reused.
        edgePx = (int) m.a(context, 30.0F);
        handler = new d_2(Looper.getMainLooper(), this);
        // -1 is MATCH_PARENT for both sizes, so the touch surface covers the whole layer; as an
        // addRule argument, -1 means RelativeLayout.TRUE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -1, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        if (layerView == null) {
            layerView = getInflater(getContext()).inflate(R.layout.layer_gesture_layout, null);
            layerView.setOnTouchListener(this);
        }

        // Looked up on each call; tapping it hides it. handleEvent shows it only the first time
        // full screen is entered.
        tipView = (LinearLayout) layerView.findViewById(R.id.gesture_tip_view);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                tipView.setVisibility(View.GONE);
            }
        });

        return Collections.singletonList(new Pair<>(layerView, params));
    }

    @Override public int getZIndex() {
        return LayerIds.gestureLayer;
    }

    @Override public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    /**
     * Codes 101, 102 and 208 only hide any indicator. Code 300 carries the flag read through a(),
     * which becomes fullScreen. Every event still goes to super.
     */
    @Override public boolean handleEvent(f event) {
        switch (event.getType()) {
            case 101:
                dismissIndicators();
                break;
            case 102:
                dismissIndicators();
                break;
            case 208:
                dismissIndicators();
                break;
            case 300:
                fullScreen = ((e) event).a();
                // Leaving full screen hands brightness back to the system and hides both the
                // indicators and the tip.
                if (!fullScreen) {
                    resetScreenBrightness();
                    dismissIndicators();
                    tipView.setVisibility(View.GONE);
                } else {
                    // The flag is written as soon as the tip is shown, so it appears once until
                    // that preference is cleared.
                    if (!PreferencesUtils.getBoolean2(getContext(), "gesture_tip_has_shown")) {
                        tipView.setVisibility(View.VISIBLE);
                        PreferencesUtils.putBoolean2(getContext(), "gesture_tip_has_shown", true);
                    }
                }
                break;
            default:
                break;
        }
        return super.handleEvent(event);
    }

    /**
     * Walks up the ancestors to the first SwitchScrollViewPager and passes it the negated flag:
     * true turns pager scrolling off during a gesture, and false turns it back on when the finger
     * lifts.
     */
    private void setPagerScrollable(ViewParent parent, boolean scrollable) {
        if (parent == null) {
            return;
        }
        try {
            if (parent instanceof SwitchScrollViewPager) {
                ((SwitchScrollViewPager) parent).setScrollable(!scrollable);
            } else {
                setPagerScrollable(parent.getParent(), scrollable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same ancestor walk for the first PullToRefreshListView: true turns pull-down off (used while
     * seeking), and false turns it back on.
     */
    private void setPullRefreshEnabled(ViewParent parent, boolean enabled) {
        if (parent == null) {
            return;
        }
        try {
            if (parent instanceof PullToRefreshListView) {
                ((PullToRefreshListView) parent).setEnabledPullDownToRefresh(!enabled);
            } else {
                setPullRefreshEnabled(parent.getParent(), enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in full screen. Otherwise it finds the nearest SlideFrameLayout above the
     * layer's root container once and caches it; with no such ancestor the call has no effect.
     */
    public void setSlideable(boolean slidable) {
        if (fullScreen) {
            return;
        }
        if (slideFrameLayout == null && getLayerRootContainer() != null) {
            ViewParent parent = getLayerRootContainer().getParent();
            while (parent != null) {
                if (parent instanceof SlideFrameLayout) {
                    slideFrameLayout = (SlideFrameLayout) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        if (slideFrameLayout == null) {
            return;
        }
        slideFrameLayout.setSlideable(slidable);
    }

    /**
     * Runs for the message a single tap schedules: it sends event 304 to the host and clears
     * lastTapTime so the next tap starts a new pair.
     */
    @Override public void a(Message msg) {
        if (msg.what == MSG_DISMISS_TOP_BAR) {
            getHost().a(new com.ss.android.videoshop.event.c_2(304));
            lastTapTime = 0;
        }
    }

    /**
     * Returning true on ACTION_DOWN keeps the rest of the sequence coming to this view even though
     * moves return false.
     */
    @Override public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears the gesture mode and re-reads the screen size on every down, so a size
                // change between touches is picked up.
                gestureStartTime = System.currentTimeMillis();
                gestureMode = GESTURE_NONE;
                lastX = x;
                lastY = y;
                startX = (int) x;
                startY = (int) y;
                screenWidth = m.a(getContext());
                screenHeight = m.b(getContext());

                if (touchSlop == 0) {
                    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
                }

                // Outside full screen, stops the pager, the direct parent and the slide-back frame
                // from intercepting, so drags reach this view instead of scrolling the page or
                // sliding back.
                if (!fullScreen) {
                    setPagerScrollable(layerView.getParent(), true);
                    layerView.getParent().requestDisallowInterceptTouchEvent(true);
                    if (getContext() instanceof AbsSlideBackActivity) {
                        ((AbsSlideBackActivity) getContext()).getSlideFrameLayout()
                                .requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // stepX/stepY are signed movements since the last processed event; deltaX/deltaY
                // are their sizes.
                float stepX = x - lastX;
                float stepY = y - lastY;

                float deltaX = Math.abs(stepX);
                float deltaY = Math.abs(stepY);
                // Example: slop 8, width 1080, step (3, 12) at x 700: the step is vertical and 700
                // > 540, so the mode becomes volume. Event 1004 goes out once, when the mode is
                // picked.
                if (gestureMode <= GESTURE_NONE && (deltaX > touchSlop || deltaY > touchSlop)) {
                    getHost().a(new com.ss.android.videoshop.event.c_2(1004));

                    if (deltaX > deltaY) {
                        gestureMode = GESTURE_SEEK;
                    } else if (x > screenWidth / 2) {
                        // Inside the area found by isInSystemGestureArea, the mode stays NONE and
                        // the move is not consumed, so the next move tries again.
                        if (isInSystemGestureArea()) {
                            return false;
                        }
                        gestureMode = GESTURE_VOL;
                    } else {
                        if (isInSystemGestureArea()) {
                            return false;
                        }
                        gestureMode = GESTURE_BRI;
                    }

                    lastX = x;
                    lastY = y;
                }
                // Outside full screen only seek is handled here. These early returns skip the
                // lastX/lastY update, so the next step is measured from the last point that was
                // processed.
                if (!fullScreen && (gestureMode == GESTURE_BRI || gestureMode == GESTURE_VOL)) {
                    return false;
                }
                // When fullscreenLocked is set in full screen, vertical gestures are ignored, and
                // seeking is ignored too when horizontalLocked is also set.
                if (fullscreenLocked
                        && fullScreen
                        && (gestureMode == GESTURE_VOL || gestureMode == GESTURE_BRI)) {
                    return false;
                }
                if (fullscreenLocked && fullScreen && horizontalLocked && gestureMode == GESTURE_SEEK) {
                    return false;
                }

                // Acts only when the gesture began at least 2*edgePx from both the top and the
                // bottom; for example, edgePx 90 and height 1920 give startY in [180, 1740].
                if (startY >= 2 * edgePx && (screenHeight - startY) >= 2 * edgePx) {
                    if (gestureMode == GESTURE_BRI) {
                        // Travel height is 80% of the screen minus both dead bands: (1920 - 180) *
                        // 0.8 = 1392. A step of -139.2 (upward) gives delta -0.1, which raises
                        // brightness by 0.1 because changeScreenBrightness subtracts delta.
                        float height = (screenHeight - 2 * edgePx) * 0.8f;
                        updateBrightnessByDistance(stepY, height);
                    } else if (gestureMode == GESTURE_VOL) {
                        // A downward step lowers the volume and an upward step raises it; a zero
                        // step is skipped.
                        if (stepY > 0) {
                            adjustVolume(false, Math.round(deltaY));
                        } else if (stepY < 0) {
                            adjustVolume(true, Math.round(deltaY));
                        }
                    } else if (gestureMode == GESTURE_SEEK) {
                        int screenDistance = (int) ((screenWidth - 2 * edgePx) * 0.9f);
                        // Holding near the left or right edge calls forward with deltaX 0:
                        // progress stays put but the label is redrawn.
                        if (x <= edgePx || (screenWidth - x) <= edgePx) {
                            //edge pressing
                            doHorizontalScroll(true, true, 0, screenDistance);
                        } else {
                            if (stepX > 0) {
                                doHorizontalScroll(true, false, deltaX, screenDistance);
                            } else if (stepX < 0) {
                                doHorizontalScroll(false, false, deltaX, screenDistance);
                            }
                        }
                        // Pull-down refresh stays off until release while a seek is running.
                        setPullRefreshEnabled(layerView.getParent(), true);
                    }
                }

                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean handled = false;

                // A tap is a release within 200 ms that stays within the slop of the down point on
                // both axes; ACTION_CANCEL goes through the same test.
                if (System.currentTimeMillis() - gestureStartTime < 200
                        && Math.abs(x - startX) < touchSlop && Math.abs(y - startY) < touchSlop) {
                    //touch layer
                    if (lastTapTime > 0) {
                        //double click
                        handler.removeMessages(MSG_DISMISS_TOP_BAR);
                        // Second tap while the first tap's message is pending: that message has
                        // just been removed, so a() does not run for this pair. Playing sends
                        // event 208 with a label by screen mode; paused runs command 207.
                        PlayerInfo videoInfo = getVideoStateInquirer();
                        if (videoInfo != null) {
                            if (videoInfo.isPlaying()) {
                                getHost().a(new com.ss.android.videoshop.b.a_2(208,
                                        fullScreen ? "fullplayer_double_click" : "player_double_click"));
                            } else if (videoInfo.isPaused()) {
                                execCommand(207);
                            } else {
                                videoInfo.isCompleted();
                            }
                        }
                        lastTapTime = 0;
                    } else {
                        // First tap: it records the time and schedules the message after
                        // LONG_TOUCH_INTERVAL, with the MotionEvent as its obj.
                        lastTapTime = System.currentTimeMillis();
                        Message message = Message.obtain();
                        message.what = MSG_DISMISS_TOP_BAR;
                        message.obj = event;
                        handler.sendMessageDelayed(message, LONG_TOUCH_INTERVAL);
                    }
                    handled = true;
                } else {
                    // After a non-tap release, a seek bar left at 100 sends event 102 to the host.
                    if (playbackProgressBar != null) {
                        if (playbackProgressBar.getProgress() == 100) {
                            getHost().a(new com.ss.android.videoshop.event.c_2(102));
                        }
                    }
                }

                // Clears per-gesture state and gives interception, pager scrolling and
                // pull-to-refresh back to the ancestors.
                lastX = 0;
                lastY = 0;
                startX = 0;
                startY = 0;
                gestureMode = GESTURE_NONE;
                gestureStartTime = 0;

                setPagerScrollable(layerView.getParent(), false);
                layerView.getParent().requestDisallowInterceptTouchEvent(false);
                setPullRefreshEnabled(layerView.getParent(), false);

                // An EmptyStub goes to the default EventBus after every release, tap or not.
                EventBus.getDefault().post(new EmptyStub());
                // Taps return true without calling dismissIndicators; other releases return
                // whether a hide was scheduled.
                return handled || dismissIndicators();

            }
        }
        // ACTION_MOVE breaks to here and returns false, and so does any other action.
        return false;
    }

    /**
     * True if either of the two checks on layerView succeeds; a vertical gesture is then not
     * started for that move.
     */
    private boolean isInSystemGestureArea() {
        return com.ss.android.videoshop.l.f.a(layerView) || com.ss.android.videoshop.l.f.b(layerView);
    }

    /**
     * Progress is a 0..100 percent kept in playbackProgressBar, and each pixel of step moves it
     * 0.2. From 40, a forward step of 25 gives 45, but a step of 4 gives (int) 40.8 = 40, so steps
     * under 5 px never move it. The first call binds the container, shows it and seeds the bar
     * from the current position.
     */
    private void doHorizontalScroll(boolean forward, boolean edge, float deltaX,
            int maxDistance) {
        Logger.debugWithTag(TAG, "doHorizontalScrollEvent");
        PlayerInfo videoInfo = getVideoStateInquirer();
        int currentPosX = videoInfo.getCurrentPosition();
        int duration = videoInfo.getDuration();
        long lduration = duration;
        String totalTime = com.ss.android.videoshop.l.a_2.a(lduration);

        if (playbackContainer == null) {
            playbackContainer = (RelativeLayout) layerView.findViewById(R.id.playback_progressbar_container);
            playbackContainer.setVisibility(View.VISIBLE);
            playbackProgressText = (TextView) layerView.findViewById(R.id.playback_progress);
            playbackProgressBar = (ProgressBar) layerView.findViewById(R.id.playback_progressbar);
            int persent = com.ss.android.videoshop.l.a_2.b(currentPosX, lduration); //百分比
            playbackProgressBar.setProgress(persent);
        }

        //get progress
        int progressNum = 0;
        if (playbackProgressBar != null) {
            progressNum = playbackProgressBar.getProgress();
        } else {
            if (duration > 0) {
                progressNum = 100 * currentPosX / duration;
            }
        }
        // calculate progress
        if (forward) {
            progressNum = (int) Math.min(100.f, progressNum + deltaX / 5.0f);
        } else {
            progressNum = (int) Math.max(0.f, progressNum - deltaX / 5.0f);
        }

        playbackProgressBar.setProgress(progressNum);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // percentToPosition turns the percent back into a position on the duration's scale. Only
        // the current-time part of the label is colored.
        String playTime = com.ss.android.videoshop.l.a_2.a(percentToPosition(progressNum));
        builder.append(playTime).append(" / ").append(totalTime);
        int color = ContextCompat.getColor(getContext(), R.color.video_play_tips_text);
        builder.setSpan(new ForegroundColorSpan(color), 0, playTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        playbackProgressText.setText(builder);
    }


    /**
     * A zero step or a non-positive height does nothing. changeScreenBrightness returns the value
     * before clamping, or -1 on failure, so the percent shown is clamped to 0..100 here.
     */
    private void updateBrightnessByDistance(float distance, float height) {
        if (distance == 0 || height <= 0) return;
        float delta = distance / height;
        int newPercent = Math.min(100, Math.max((int) (changeScreenBrightness(delta) * 100), 0));
        showGestureIndicator(INDICATOR_BRIGHTNESS, newPercent);
    }

    /**
     * Starts from the indicator bar's percent if it is bound, else from the player: volMax 15 and
     * volume 9 give 60. Going up 7 gives 62, and 62 * 15 / 100 = 9, so no event is sent but the
     * indicator shows 62. The percent builds up in the bar until the integer volume changes, and
     * then event 213 carries the new value.
     */
    private void adjustVolume(boolean plus, int distanceY) {
        int volMax = 0;
        int volumePos = 0;
        PlayerInfo videoStateInquirer = getVideoStateInquirer();
        //get max, current percent
        if (videoStateInquirer != null) {
            volMax = (int) videoStateInquirer.getMaxVolume();
            volumePos = (int) videoStateInquirer.getVolume();
        }

        int progressNum = 0;
        if (durationProgressBar != null) {
            progressNum = durationProgressBar.getProgress();
        } else {
            if (volMax > 0) {
                progressNum = 100 * volumePos / volMax;
            }
        }

        //calculate progress
        while ((volMax > 0) && (distanceY > MAX_VICE_GESTURE_DISTANCE)) {
            distanceY -= MAX_VICE_GESTURE_DISTANCE;
        }

        if (plus) {
            progressNum = Math.min(100, progressNum + distanceY / 3);
        } else {
            progressNum = Math.max(0, progressNum - distanceY / 3);
        }

        //show progress
        if (getHost() != null) {
            int newVol = progressNum * volMax / 100;
            if (newVol != volumePos) {
                getHost().a(new com.ss.android.videoshop.b.a_2(213, Integer.valueOf(newVol)));
            }
            showGestureIndicator(INDICATOR_VOLUME, progressNum);
        } else {
            Log.e(TAG, "host is null");
        }
    }

    /**
     * Binds and shows the indicator on first use after a dismiss. The volume icon switches to the
     * silent one at 0; the brightness icon is set only when the previous indicator type was
     * different.
     */
    private void showGestureIndicator(int gestureType, int num) {
        if (gestureProgressView == null) {
            gestureProgressView = (LinearLayout) layerView.findViewById(R.id.gesture_progress_view);
            gestureProgressView.setVisibility(View.VISIBLE);
            iconView = (ImageView) layerView.findViewById(R.id.image);
            durationText = (TextView) layerView.findViewById(R.id.duration_progress);
            durationProgressBar = (ProgressBar) layerView.findViewById(R.id.duration_progressbar);
        }

        switch (gestureType) {
            case INDICATOR_VOLUME:
                iconView.setImageResource(
                        num == 0 ? R.drawable.ic_volume_silence : R.drawable.ic_volume);
                durationText.setText(String.valueOf(num) + "%");
                durationProgressBar.setProgress(num);
                break;
            case INDICATOR_BRIGHTNESS:
                if (lastIndicatorType != gestureType) {
                    iconView.setImageResource(R.drawable.ic_brightness);
                }
                durationText.setText(String.valueOf(num) + "%");
                durationProgressBar.setProgress(num);
                break;
            default:
                break;
        }

        lastIndicatorType = gestureType;
    }

    /**
     * Checks the volume/brightness indicator first, then the seek indicator; only the first
     * visible one is handled per call. View changes are posted to the main thread, and nulling the
     * fields makes the next gesture rebind them.
     */
    private boolean dismissIndicators() {
        if (gestureProgressView != null && gestureProgressView.getVisibility() == View.VISIBLE) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override public void run() {
                    try {
                        if (gestureProgressView != null) {
                            gestureProgressView.setVisibility(View.GONE);
                            gestureProgressView = null;
                            durationProgressBar = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        if (playbackContainer != null && playbackContainer.getVisibility() == View.VISIBLE) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override public void run() {
                    try {
                        // Reads the final seek percent, sends a progress event with duration and
                        // position, and resumes with command 207 if playback is completed or
                        // paused. It then sends command 209 with the position; with no player info
                        // it returns before hiding the container.
                        if (playbackContainer != null) {
                            if (getHost() != null) {
                                ProgressBar progressBar = (ProgressBar) playbackContainer.findViewById(R.id.playback_progressbar);
                                int progress = progressBar.getProgress();
                                long position = percentToPosition(progress);
                                int dur = getDuration();
                                com.ss.android.videoshop.event.j progressEvent = new com.ss.android.videoshop.event.j();
                                progressEvent.setDuration(dur);
                                progressEvent.setPosition(position);
                                getHost().a(progressEvent);
                                PlayerInfo videoInfo = getVideoStateInquirer();
                                if (videoInfo == null) {
                                    return;
                                }

                                if (videoInfo.isCompleted() || videoInfo.isPaused()) {
                                    execCommand(207);
                                }
                                getHost().a(
                                        new com.ss.android.videoshop.b.a_2(209, Long.valueOf(position)));
                            }
                            playbackContainer.setVisibility(View.GONE);
                            playbackContainer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;
        }

        if (playbackContainer != null && playbackContainer.getVisibility() == View.VISIBLE) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override public void run() {
                    try {
                        if (playbackContainer != null) {
                            playbackContainer.setVisibility(View.GONE);
                            playbackContainer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        return false;
    }

    private int getDuration() {
        PlayerInfo videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null) {
            return videoStateInquirer.getDuration();
        }
        return 0;
    }

    /**
     * Computes duration * percent / 100 in float and truncates it: 180000 at 45 gives 81000.
     * Returns 0 when there is no player or the duration is not positive.
     */
    public long percentToPosition(int percent) {
        PlayerInfo videoStateInquirer = getVideoStateInquirer();
        long duration = 0;
        if (videoStateInquirer != null) {
            duration = videoStateInquirer.getDuration();
        }
        return (duration > 0) ? (int) (duration * percent * 1.0f / 100) : 0;
    }

    /**
     * A screenBrightness of -1 is the window's "no override" value, so the window follows the
     * system brightness again.
     */
    private void resetScreenBrightness() {
        Activity activity = com.ss.android.videoshop.l.c_2.a(getContext());
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) return;

        lp.screenBrightness = -1;
        window.setAttributes(lp);
    }

    /**
     * With no override on the window (negative value), it starts from the system setting scaled
     * from 0..255 to 0..1, using 255 if the setting is missing; for example, 128 gives 0.502, and
     * delta -0.1 makes it 0.602. The applied value is clamped to [0.01, 1], while the unclamped
     * value is returned.
     */
    private float changeScreenBrightness(float delta) {
        Activity activity = com.ss.android.videoshop.l.c_2.a(getContext());
        if (activity == null) return -1;

        Window window = activity.getWindow();
        if (window == null) return -1;

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) return -1;

        float current = lp.screenBrightness;
        if (current < 0) {
            current = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        float newValue = current - delta;
        lp.screenBrightness = MathUtils.clamp(newValue, 0.01f, 1f);
        window.setAttributes(lp);
        return newValue;
    }
}
