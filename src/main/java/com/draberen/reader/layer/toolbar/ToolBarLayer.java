/*
 * Video layer that drives the playback toolbar: it turns player events into show or hide,
 * progress, buffer and play-button updates on one ToolbarLayout, and offers public methods that
 * build seek, play and drag commands. The visible flag is the shared state: setControlsVisible
 * writes it, pushes it to the view, arms or cancels a 3000 ms auto-hide when showing, and passes a
 * type 1000 or 1001 object to b(...). The auto-hide is a delayed message 1001 queued on c, and
 * a(Message) hides the controls on 1001 and shows them on 1002. bottomBarProvider exposes the flag
 * and the bottom-bar height through getLayerStateInquirer.
 */
package com.draberen.reader.layer.toolbar;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.layer.util.ResolutionUtils;
import com.ss.android.videoshop.playback.g;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.event.j;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolBarLayer extends BaseVideoLayer {
    private ToolbarLayout toolBarView;
    /**
     * Written only by setControlsVisible; read by the 304 case and by isToolBarVisible.
     */
    private boolean visible;

    /**
     * Types returned by getSupportEvents; listed types without a case in handleEvent only reach
     * super.handleEvent.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(106);
            add(104);
            add(107);
            add(109);
            add(108);
            add(200);
            add(102);
            add(300);
            add(201);
            add(304);
            add(100);
            add(116);
            add(1004);
            add(1005);
        }
    };

    private ToolBarLayerState bottomBarProvider = new ToolBarLayerState() {


        /**
         * @return this layer is visible or not
         */
        @Override
        public boolean isToolBarVisible() {
            return visible;
        }

        @Override
        public int getBottomBarHeight() {
            // Full screen reports the view's full-screen bottom height and a prepared inline
            // player the inline height; no inquirer, no view or an unprepared player gives 0.
            PlayerInfo infoProvider = getVideoStateInquirer();
            if (infoProvider != null) {
                if (infoProvider.isFullScreen()) {
                    return toolBarView != null ? toolBarView.getBottomControlHeight(true) : 0;
                } else if (infoProvider.isPrepared()) {
                    return toolBarView != null ? toolBarView.getBottomControlHeight(false) : 0;
                } else {
                    return 0;
                }
            }
            return 0;
        }

    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        if (context == null || inflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created once and bound to this layer; later calls reuse the same view.
        if (toolBarView == null) {
            toolBarView = new ToolbarLayout(context);
            toolBarView.setVideoLayer(this);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(toolBarView, params));
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 host) {
        super.a(host);
        // Unbinds the view after the superclass call; the null check covers a layer whose views
        // were never built.
        if (toolBarView != null) {
            toolBarView.setVideoLayer(null);
        }
    }

    @Override
    public void a(Message msg) {
        super.a(msg);
        // 1001 is the same code scheduleAutoHide queues with its 3000 ms delay; any other code is
        // left to super.a(msg).
        switch (msg.what) {
            case 1001:
                setControlsVisible(false);
                break;
            case 1002:
                setControlsVisible(true);
                break;
        }
    }

    @Override
    public int getZIndex() {
        return LayerIds.completionLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        if (event != null) {
            int et = event.getType();
            switch (et) {
                case 200:
                    j progressEvent = (j) event;
                    updateProgress(progressEvent.getPosition(), progressEvent.getDuration());
                    break;
                case 304: {
                    // While playing or paused the controls flip; once completed they can only be
                    // shown, never hidden; in any other state nothing changes.
                    PlayerInfo infoProvider = getVideoStateInquirer();
                    if (infoProvider == null) {
                        Log.e("ToolBarLayer", "VideoStateInquirer is null!");
                    } else if (infoProvider.isPlaying() || infoProvider.isPaused()) {
                        setControlsVisible(!visible);
                    } else if (!visible && infoProvider.isCompleted()) {
                        setControlsVisible(true);
                    }
                    break;
                }
                case 101:
                    // Hides through setControlsVisible first, then calls release on the view.
                    setControlsVisible(false);
                    hideToolBarNow();
                    break;
                case 102:
                    // Visibility follows the boolean returned by VideoContext.g().
                    setControlsVisible(VideoContext.g());
                    break;
                case 104:
                    // Refreshes the play button, then restarts the auto-hide countdown.
                    resetToolBar();
                    scheduleAutoHide();
                    break;
                case 107:
                    setControlsVisible(false);
                    break;
                case 108:
                    com.ss.android.videoshop.event.b_2 percentEvent = (com.ss.android.videoshop.event.b_2) event;
                    setPercent(percentEvent.getPercent());
                    break;
                case 106:
                    // Drops any pending auto-hide before refreshing the play button, so the
                    // controls stay as they are.
                    cancelAutoHide();
                    resetToolBar();
                    break;
                case 105:
                    resetToolBar();
                    break;
                case 300:
                    e orientationEvent = (e) event;
                    // The a() result goes straight to applyScreenMode and leaves the visible flag
                    // untouched.
                    setToolBarViewVisible(orientationEvent.a());
                    break;
                case 1004: {
                    setControlsVisible(false);
                    break;
                }
                case 1005: {
                    setControlsVisible(true);
                    break;
                }
            }
        }
        return super.handleEvent(event);
    }

    private void setToolBarViewVisible(boolean visible) {
        // Dereferences toolBarView directly, so getLayoutViews must have built it before a 300
        // event arrives; setControlsVisible and resetToolBar rely on the same.
        toolBarView.applyScreenMode(visible);
    }

    /**
     * The flag is stored before the view update; when showing, the auto-hide is armed if playing
     * and cancelled otherwise, and when hiding any pending auto-hide is left queued.
     */
    private void setControlsVisible(boolean visible) {
        this.visible = visible;
        toolBarView.updateLayerVisibility(visible);
        if (visible) {
            PlayerInfo infoProvider = getVideoStateInquirer();
            if (infoProvider != null) {
                if(infoProvider.isPlaying()) {
                    scheduleAutoHide();
                } else {
                    cancelAutoHide();
                }
            }
        }
        // Shown maps to 1000 and hidden to 1001, and that object is handed to b(...) last.
        int msg = visible ? 1000 : 1001;
        b(new com.ss.android.videoshop.event.c_2(msg));
    }

    private void resetToolBar() {
        toolBarView.updatePlayButton();
    }

    private void setPercent(int percent) {

        if (toolBarView == null) {
            return;
        }
        toolBarView.setBufferProgress(percent);
    }

    private void updateProgress(long position, long duration) {
        if (toolBarView == null) {
            return;
        }
        toolBarView.updateProgress(position, duration);
    }

    private void hideToolBarNow() {

        if (toolBarView == null) {
            return;
        }

        toolBarView.release();
    }

    public void scheduleAutoHide() {
        // With c null no countdown is armed; removing pending 1001 messages first means repeated
        // calls restart the 3000 ms countdown instead of queuing several.
        if (c != null) {
            c.removeMessages(1001);
            Message hideMsg = c.obtainMessage(1001);
            c.sendMessageDelayed(hideMsg, 3000L);
        }
    }

    public void cancelAutoHide() {
        if (c != null) {
            c.removeMessages(1001);
        }
    }

    public void onProgressDragged(float percent) {
        PlayerInfo infoProvider = getVideoStateInquirer();
        if (infoProvider == null) {
            return;
        }
        // Completed and paused players go through execCommand with 214 or 207; any other state
        // builds a 208 command object for a(...).
        if (infoProvider.isCompleted()) {
            final int msg = 214;
            execCommand(msg);
        } else if (infoProvider.isPaused()) {
            final int msg = 207;
            execCommand(msg);
        } else {
            final int msg = 208;
            a(new com.ss.android.videoshop.b.a_2(msg));
        }
    }

    public void onPlayRequested() {
        PlayerInfo infoProvider = getVideoStateInquirer();
        // Only a prepared player gets the 103 command; otherwise the call does nothing.
        if (infoProvider != null && infoProvider.isPrepared()) {
            a(new com.ss.android.videoshop.b.a_2(103));
        }
    }

    public void seekToPercent(float percent) {
        // Converts first, so a player with no known duration seeks to 0.
        long position = percentToPosition(percent);
        a(new com.ss.android.videoshop.b.a_2(209, Long.valueOf(position)));
    }

    /**
     * Percent is on a 0 to 100 scale: duration 120000 and percent 25 give 120000 * 25 / 100 =
     * 30000; no inquirer or a duration of 0 gives 0.
     */
    public long percentToPosition(float percent) {

        int duration = 0;
        long position = 0;
        PlayerInfo infoProvider = getVideoStateInquirer();
        if (infoProvider != null) {
            duration = infoProvider.getDuration();
        }

        if (duration > 0) {
            position = (int) (duration * percent * 1.0f / 100);
        }

        return position;
    }

    public String getCurrentClarity() {
        PlayerInfo inquirer = getVideoStateInquirer();
        // Empty when there is no inquirer or resolution; otherwise the label from ResolutionUtils.
        String clarity = "";
        if (inquirer != null) {
            Resolution resolution = inquirer.getResolution();
            if (resolution != null) {
                clarity = ResolutionUtils.getResolutionLabel(resolution);
            }
        }
        return clarity;
    }

    public String getCurrentSpeed() {
        PlayerInfo inquirer = getVideoStateInquirer();
        // Same String.valueOf formatting as SpeedMenuLayer (1.25f gives "1.25"), but the fallback
        // is an empty string rather than "1.0".
        String speed = "";
        if (inquirer != null) {
            PlaybackParams params = inquirer.getPlaybackParams();
            if (params != null) {
                speed = String.valueOf(params.getSpeed());
            }
        }
        return speed;
    }

    /**
     * Each of these three hides the controls first, then passes its own type to b(...): 1002 here,
     * 1003 on completion, 1006 on release.
     */
    public void onVideoStarted() {
        setControlsVisible(false);
        b(new com.ss.android.videoshop.event.c_2(1002));
    }

    public void onVideoCompleted() {
        setControlsVisible(false);
        b(new com.ss.android.videoshop.event.c_2(1003));
    }

    public void onVideoReleased() {
        setControlsVisible(false);
        b(new com.ss.android.videoshop.event.c_2(1006));
    }

    public int getDuration() {
        PlayerInfo infoProvider = getVideoStateInquirer();
        // 0 when no inquirer is available.
        return infoProvider != null ? infoProvider.getDuration() : 0;
    }

    @Override
    public g getLayerStateInquirer() {
        // Returns the anonymous bottomBarProvider, whose answers read the live visible flag and
        // view on every call.
        return bottomBarProvider;
    }
}
