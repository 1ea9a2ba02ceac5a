// Stand-in for the videoshop engine factory that DefaultVideoEngineFactory and the app implement.
package com.ss.android.videoshop.playback;

import android.content.Context;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

public interface VideoEngineFactory {
    TTVideoEngine createEngine(Context context, int playerType, PlayEntity playEntity, VideoContext videoContext);
}
