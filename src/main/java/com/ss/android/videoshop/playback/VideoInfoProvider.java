/*
 * Hooks that pick a VideoInfo from a VideoRef, report network availability for a k.b_2 mode, and
 * decide whether to cache.
 */
package com.ss.android.videoshop.playback;

import com.bytedance.common.utility.k;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public interface VideoInfoProvider {
    VideoInfo getVideoInfo(VideoRef videoRef);

    boolean isNetworkAvailable(k.b_2 mode);

    boolean canCache(VideoRef videoRef);
}
