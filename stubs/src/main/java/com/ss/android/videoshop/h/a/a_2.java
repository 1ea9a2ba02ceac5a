// Stand-in for the videoshop layer base. A layer gives views (getLayoutViews), a z-index, the event
// types it handles (handleEvent; true consumes the event) and sends commands and events through its
// host. Its handler c delivers messages to a(Message) on the main looper.
package com.ss.android.videoshop.h.a;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.b.d_2;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.h.b_2;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.g;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 implements d_2.a_2 {
    protected d_2 c = new d_2(Looper.getMainLooper(), this);
    private b_2 host;

    public abstract List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater);

    public abstract int getZIndex();

    public abstract ArrayList<Integer> getSupportEvents();

    public boolean handleEvent(f event) {
        return false;
    }

    @Override
    public void a(Message msg) {
    }

    public g getLayerStateInquirer() {
        return null;
    }

    public ViewGroup getLayerMainContainer() {
        return getLayerRootContainer();
    }

    public Object getData() {
        return null;
    }

    /** Called by the host when it adds this layer, before getLayoutViews. */
    public void onRegister(b_2 host) {
        this.host = host;
    }

    /** Called by the host when it removes this layer. */
    public void a(b_2 host) {
        c.removeCallbacksAndMessages(null);
        this.host = null;
    }

    public b_2 getHost() {
        return host;
    }

    public Context getContext() {
        return host != null ? host.getContext() : null;
    }

    public PlayerInfo getVideoStateInquirer() {
        return host != null ? host.getVideoStateInquirer() : null;
    }

    public PlayEntity getPlayEntity() {
        return host != null ? host.getPlayEntity() : null;
    }

    public PlayEntity getBindPlayEntity() {
        return host != null ? host.getBindPlayEntity() : null;
    }

    public ViewGroup getLayerRootContainer() {
        return host != null ? host.getLayerRootContainer() : null;
    }

    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public void a(com.ss.android.videoshop.b.a_2 command) {
        if (host != null) {
            host.a(command);
        }
    }

    public void a(com.ss.android.videoshop.b.d_2 command) {
        if (host != null) {
            host.a(command);
        }
    }

    public void execCommand(int command) {
        a(new com.ss.android.videoshop.b.a_2(command));
    }

    /** Sends the event to the layers of this layer's host. */
    public void b(f event) {
        if (host != null) {
            host.a(event);
        }
    }

    public <T extends g> T a(Class<T> type) {
        return host != null ? host.getLayerStateInquirer(type) : null;
    }
}
