/*
 * Keeps a video context's orientation and keep-screen-on settings in step with the host's
 * lifecycle by applying both again on create and on start, unless the context's p() check returns
 * true.
 */
package com.draberen.reader.activities;

import android.arch.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.playback.impl.DefaultVideoStateListener;
import com.ss.android.videoshop.context.VideoContext;

public class VideoPlaybackLifecycle extends DefaultVideoStateListener {

    /**
     * Both callbacks do the same thing: refreshOrientation() then refreshKeepScreenOn(), and only
     * when p() returns false.
     */
    @Override
    public void onCreate(LifecycleOwner lifecycleOwner, VideoContext videoContext) {
        if (!videoContext.p()) {
            videoContext.refreshOrientation();
            videoContext.refreshKeepScreenOn();
        }
    }

    /**
     * Start repeats the create step, so both settings are applied again each time the owner
     * starts, not just once.
     */
    @Override
    public void onStart(LifecycleOwner lifecycleOwner, VideoContext videoContext) {
        if (!videoContext.p()) {
            videoContext.refreshOrientation();
            videoContext.refreshKeepScreenOn();
        }
    }
}
