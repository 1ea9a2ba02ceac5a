/*
 * Video layer that puts a ForePlayLayout into the host's fore-play container and keeps it in step
 * with the bound PlayEntity. The view is created on the first getLayoutViews call and filled from
 * the entity's bundle straight away. refresh and showLayer fill it again from whatever entity is
 * bound at that moment. Event 115 reports A250036 and shows the view, event 100 hides it, and both
 * events then go on to the base handler.
 */
package com.draberen.reader.layer.foreplay;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.h.b_2;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForePlayLayer extends BaseVideoLayer {

    private ForePlayContract.ForePlayView playView;
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
        add(115);
        add(100);
    }};

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        if (context == null || inflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (playView == null) {
            playView = new ForePlayLayout(context);
            playView.setCallback(this);
            // Binding right after creation means the view already holds its bundle before the
            // first show.
            bindPlayEntity();
        }

        return Collections.singletonList(new Pair<>((View) playView, params));
    }

    @Override
    public void a(b_2 host) {
        super.a(host);
        // The null check is needed because the view exists only after getLayoutViews has run.
        if (this.playView != null) {
            this.playView.setCallback(null);
        }
    }

    public void refresh() {
        bindPlayEntity();
    }

    @Override
    public int getZIndex() {
        return LayerIds.controlLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return this.supportEvents;
    }

    @Override
    public ViewGroup getLayerMainContainer() {
        // The view is placed in the host's fore-play container rather than the default container,
        // and this returns null when there is no host.
        b_2 host = getHost();
        if (host != null) {
            return host.getLayerForePlayContainer();
        }
        return null;
    }

    @Override
    public boolean handleEvent(f event) {
        switch (event.getType()) {
            case 100: {
                hideLayer();
            }
            break;
            case 115: {
                // The report is made before the view is shown and refilled.
                reportVideoEvent("A250036");
                showLayer();
            }
            break;
        }
        return super.handleEvent(event);
    }

    /**
     * This does nothing when the view or the bound entity is missing, so the view keeps whatever
     * data it had.
     */
    private void bindPlayEntity() {
        if (this.playView == null) {
            return;
        }

        PlayEntity playEntity = getBindPlayEntity();
        if (playEntity == null) {
            return;
        }

        playView.setData(playEntity.getBundle());
    }

    protected void showLayer() {
        if (playView == null) {
            return;
        }
        playView.show();
        // Data is rebound after the fade-in has started, so the bundle reflects the entity bound
        // at show time.
        bindPlayEntity();
    }

    protected void hideLayer() {
        if (playView == null) {
            return;
        }
        playView.hide();
    }
}
