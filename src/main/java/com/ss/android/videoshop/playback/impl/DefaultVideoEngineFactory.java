/*
 * Builds a new TTVideoEngine on each call from the context and player type alone. The PlayEntity
 * and VideoContext arguments do not shape the engine, so every entity gets an identically
 * constructed one.
 */
package com.ss.android.videoshop.playback.impl;

import android.content.Context;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.playback.VideoEngineFactory;
import com.ss.ttvideoengine.TTVideoEngine;

public class DefaultVideoEngineFactory implements VideoEngineFactory {
    public DefaultVideoEngineFactory() {
    }

    @Override
    public TTVideoEngine createEngine(Context context, int playerType, PlayEntity playEntity, VideoContext videoContext) {
        return new TTVideoEngine(context, playerType);
    }
}
