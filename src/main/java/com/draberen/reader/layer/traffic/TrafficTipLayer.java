/*
 * Player layer that may show a traffic tip when it gets event type 500, 501 or 103. getLayoutViews
 * creates the TrafficTipWidget once, registers this layer as its callback and stores the
 * VideoContext for the context. showTrafficTipIfNeeded reads and sets a static flag in ViewUtils.
 * Once the flag is set, later calls skip the tip and instead call videoContext.a with this layer's
 * z-index, and the same call is made from onDismissed.
 */
package com.draberen.reader.layer.traffic;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.k;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.layer.util.ViewUtils;
import com.ss.android.videoshop.playback.VideoEnvironment;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrafficTipLayer extends com.ss.android.videoshop.h.a.a_2 implements TrafficTipContract.TrafficTipCallback {
    private TrafficTipContract.TrafficTipView trafficView;
    /**
     * Reassigned on each getLayoutViews call; it stays null until the first one, which onDismissed
     * guards against.
     */
    private VideoContext videoContext;

    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(500);
            add(103);
            add(501);
            add(101);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater layoutInflater) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The widget and its callback are made only once, so the same view object is returned
        // again on later layout passes.
        if (trafficView == null) {
            trafficView = new TrafficTipWidget(context);
            trafficView.setCallback(this);
        }
        videoContext = VideoContext.a(context);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) trafficView, layoutParams));
    }

    @Override
    public int getZIndex() {
        return LayerIds.mobileNetworkLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        switch (event.getType()) {
            // For these three types the result of showTrafficTipIfNeeded is returned, and
            // super.handleEvent is not called.
            case 500:
            case 501:
                return showTrafficTipIfNeeded();
            case 103:
                return showTrafficTipIfNeeded();
            case 101:
                // Type 101 is accepted but only passed on to super.
                break;
        }
        return super.handleEvent(event);
    }


    private boolean showTrafficTipIfNeeded() {
        // The flag is static, so it is shared by every instance of this layer in the process;
        // after the first tip is shown, this branch is taken from then on.
        if (ViewUtils.getTrafficTipStatus()) {
            videoContext.a(getZIndex());
        } else if (k.c(VideoEnvironment.getAppContext())) {
            if (!k.b(VideoEnvironment.getAppContext())) {
                ViewUtils.setTrafficTipStatus(true);
                trafficView.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismissed() {
        if (videoContext != null) {
            videoContext.a(getZIndex());
        }
    }
}
