// Stand-in for the videoshop layer host (the media view): it passes events to its layers, runs their
// commands and holds the containers their views go in.
package com.ss.android.videoshop.h;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.g;

public interface b_2 {
    /** Passes the event to every layer that supports its type, until one consumes it. */
    void a(f event);

    void a(com.ss.android.videoshop.b.a_2 command);

    void a(com.ss.android.videoshop.b.d_2 command);

    ViewGroup getLayerForePlayContainer();

    ViewGroup getLayerRootContainer();

    Context getContext();

    PlayerInfo getVideoStateInquirer();

    PlayEntity getPlayEntity();

    PlayEntity getBindPlayEntity();

    <T extends g> T getLayerStateInquirer(Class<T> type);
}
