/*
 * Runs a thin bottom progress bar as a video player layer. getLayoutViews inflates a layout and
 * finds the bar, which is reached only through ProgressBarContract.ProgressBarView, and pins it to
 * the bottom of the parent. The player sends the event types listed in supportEvents to
 * handleEvent, which turns them into bar updates or visibility changes. Whether the bar is shown
 * depends on the keepVisible and paused fields and on a ToolBarLayerState read through a(...). The
 * progress calls land on the bar only after getLayoutViews has set progressView.
 */
package com.draberen.reader.layer.progressbar;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.m;
import com.draberen.reader.R;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.layer.toolbar.ToolBarLayerState;
import com.ss.android.videoshop.event.b_2;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.event.j;
import com.ss.android.videoshop.playback.PlayerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressBarLayer extends com.ss.android.videoshop.h.a.a_2 {
    /**
     * The inflated root view; it is also the view this layer returns for placement.
     */
    private View bottomView;
    /**
     * This is the bar inside bottomView, cast to the contract, and every show, hide and progress
     * call goes through it.
     */
    private ProgressBarContract.ProgressBarView progressView;

    /**
     * Set false by event 104 and true by event 102. Only event 300 reads it.
     */
    private boolean paused;

    /**
     * 为true时隐藏进度条
     */
    private boolean keepVisible = false;

    /**
     * Event types this layer takes. handleEvent has a case for each of these eight values.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(104);
            add(102);
            add(108);
            add(200);
            add(300);
            add(1000);
            add(1001);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater layoutInflater) {
        // The inflated view is not attached here (attachToRoot is false); the caller places it
        // using the params in the returned pair.
        bottomView = getInflater(context).inflate(R.layout.layer_bottom_progress, getLayerRootContainer(), false);
        // The bar fills the parent's width, and its height is the int part of m.a(getContext(),
        // 2.0f).
        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) m.a(getContext(), 2.0f));

        if (bottomView != null) {
            progressView = (ProgressBarContract.ProgressBarView) bottomView.findViewById(R.id.video_bottom_progressbar);
            // The bottom rule is added only when inflation gave a view; otherwise the null view is
            // still returned with params that have no rule.
            rel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(bottomView, rel));
    }

    @Override
    public int getZIndex() {
        return LayerIds.progressBarLayer;
    }


    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        // Each case ends in break, so super.handleEvent runs for every event type.
        switch (event.getType()) {
            case 101:
                // Resets the played part to zero without touching buffer progress or visibility.
                setPlayProgress(0);
                break;
            case 104:
                // A 104 clears paused before deciding, so this case never hides the bar because of
                // an earlier 102.
                paused = false;
                ToolBarLayerState toolBarLayerState = a(ToolBarLayerState.class);
                boolean isToolbarVisible = toolBarLayerState != null && toolBarLayerState.isToolBarVisible();
                // The bar shows only if keepVisible is false and no toolbar state reports a
                // visible toolbar. A missing ToolBarLayerState counts as toolbar hidden.
                if (!keepVisible && !isToolbarVisible) {
                    show();
                } else {
                    hide();
                }
                break;
            case 102:
                paused = true;
                hide();
                break;
            case 108:
                // The cast relies on events of type 108 being b_2 instances; any other class
                // throws ClassCastException.
                b_2 percentEvent = (b_2) event;
                setBufferProgress(percentEvent.getPercent());
                break;
            case 200:
                j progressEvent = (j) event;
                // The bar gets the value that b returns for the event's position and duration.
                setPlayProgress(com.ss.android.videoshop.l.a_2.b(progressEvent.getPosition(), progressEvent.getDuration()));
                break;
            case 1000:
                hide();
                break;
            case 1001:
                PlayerInfo videoStateInquirer = getVideoStateInquirer();
                // Shows only when neither full screen nor completed; in the other cases this event
                // leaves visibility unchanged.
                if (!videoStateInquirer.isFullScreen() && !videoStateInquirer.isCompleted()) {
                    show();
                }
                break;
            case 300:
                if (event instanceof e) {
                    // Events of type 300 that are not e instances are ignored. Otherwise
                    // keepVisible is overwritten, and paused is checked as well before showing.
                    this.keepVisible = ((e) event).a();
                    ToolBarLayerState toolBarLayerState1 = a(ToolBarLayerState.class);
                    boolean isToolbarVisible1 = toolBarLayerState1 != null && toolBarLayerState1.isToolBarVisible();
                    if (!keepVisible && !paused && !isToolbarVisible1) {
                        show();
                    } else {
                        hide();
                    }
                }
                break;
        }

        return super.handleEvent(event);
    }

    /**
     * These four methods are protected delegates, so a subclass can override them to change how
     * the layer drives the bar.
     */
    protected void show() {
        progressView.show();
    }

    protected void hide() {
        progressView.hide();
    }

    protected void setPlayProgress(float progress) {
        progressView.setPlayProgress(progress);
    }

    protected void setBufferProgress(float percent) {
        progressView.setBufferProgress(percent);
    }
}
