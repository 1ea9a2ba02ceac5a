/*
 * Drives a loading spinner from player events. Event 100 posts message 2001 with a 600 ms delay,
 * 111 removes it, and a(Message) shows the spinner if 2001 arrives. 107 shows the spinner at once,
 * and 101, 104, 109, 113 and 116 hide it. The LoadingLayerView is built once in getLayoutViews and
 * linked to this layer, and that link is cleared before super.a runs.
 */
package com.draberen.reader.layer.loading;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.b.d_2;
import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.ss.android.videoshop.event.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayer extends BaseVideoLayer {

    private LoadingLayerView loadingView;
    /**
     * Built on the main looper with this layer; 2001 is the only message id the layer posts,
     * removes or checks.
     */
    private d_2 handler = new d_2(Looper.getMainLooper(), this);

    /**
     * 300 is subscribed but has no case, so it only reaches super.handleEvent.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(107);
            add(109);
            add(300);
            add(111);
            add(113);
            add(100);
            add(116);
            add(104);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (loadingView == null) {
            loadingView = new LoadingLayerView(context);
            loadingView.setVideoLayer(this);
        }
        return Collections.singletonList(new Pair<>((View) loadingView, layoutParams));
    }

    @Override
    public int getZIndex() {
        return LayerIds.coverLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        switch (event.getType()) {
            case 107:
                setLoadingShown(true);
                break;
            case 113:
            case 104:
                setLoadingShown(false);
                break;
            case 109:
                setLoadingShown(false);
                break;
            case 116:
                setLoadingShown(false);
                break;

            case 101:
                setLoadingShown(false);
                break;
            // Cancels a pending delayed show, so the show queued by event 100 does not happen if
            // this event arrives first.
            case 111:
                if (handler != null) {
                    handler.removeMessages(2001);
                }
                break;
            case 100:
                // show the loading view only if playback has not started within 600 ms
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2001, 600);
                }
            default:
                break;
        }

        return super.handleEvent(event);
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 videoContext) {
        if (loadingView != null) {
            loadingView.setVideoLayer(null);
        }
        super.a(videoContext);
    }

    /**
     * loadingView is null until getLayoutViews has run, so events must not reach this method
     * before then.
     */
    protected void setLoadingShown(boolean show) {
        if (!show) {
            loadingView.hide();
        } else {
            loadingView.show();
        }
    }

    @Override
    public void a(Message msg) {
        // Other message ids are ignored.
        if (msg.what == 2001) {
            setLoadingShown(true);
        }
    }

}
