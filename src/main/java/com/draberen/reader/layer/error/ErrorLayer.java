/*
 * Shows a retry overlay when the player reports event 113 with an error whose code is not -9969.
 * getLayoutViews builds the ErrorLayerView once, full size and centered, and registers this layer
 * as its callback. a(...) clears that callback after delegating to super.a. When its retry text is
 * tapped, the overlay asks this layer to start playback.
 */
package com.draberen.reader.layer.error;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.ss.android.videoshop.event.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorLayer extends BaseVideoLayer {

    private ErrorLayerContract.ErrorView view;


    /**
     * Event types this layer subscribes to; handleEvent acts only on 113.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(113);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The view is made once and reused on later calls, so its callback is set only here.
        if (view == null) {
            view = new ErrorLayerView(getContext());
            view.setCallback(this);
        }
        return Collections.singletonList(new Pair<>((View) view, params));
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 videoContext) {
        super.a(videoContext);
        if (view != null) {
            view.setCallback(null);
        }
    }

    @Override
    public int getZIndex() {
        return LayerIds.endingLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        switch (event.getType()) {
            case 113:
                com.ss.ttvideoengine.utils.Error error = (com.ss.ttvideoengine.utils.Error) event.getParams();
                // errors with code -9969 do not show the error view
                if (error.code != -9969) {
                    retry();
                }
                break;
        }

        // Every event, handled or not, still goes to super.handleEvent, and its result is
        // returned.
        return super.handleEvent(event);
    }

    /**
     * Only makes the overlay visible; playback restarts only when the user taps retry in the view.
     */
    protected void retry() {

        view.show();

    }

}
