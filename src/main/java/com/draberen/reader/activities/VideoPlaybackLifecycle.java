package com.draberen.reader.activities;

import android.arch.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.playback.impl.b_2;
import com.ss.android.videoshop.context.VideoContext;

public class VideoPlaybackLifecycle extends b_2 {

    /**
     * Both callbacks do the same thing: q() then r(), and only when p() returns false.
     */
    @Override
    public void a(LifecycleOwner lifecycleOwner, VideoContext videoContext) {
        if (!videoContext.p()) {
            videoContext.q();
            videoContext.r();
        }
    }

    @Override
    public void b(LifecycleOwner lifecycleOwner, VideoContext videoContext) {
        if (!videoContext.p()) {
            videoContext.q();
            videoContext.r();
        }
    }
}
