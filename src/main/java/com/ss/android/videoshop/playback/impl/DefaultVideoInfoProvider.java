/*
 * Fixed defaults for VideoInfoProvider: getVideoInfo delegates to VideoInfoUtils.selectVideoInfo,
 * and network availability and caching are both reported false for any input.
 */
package com.ss.android.videoshop.playback.impl;

import com.bytedance.common.utility.k;
import com.ss.android.videoshop.playback.VideoInfoProvider;
import com.ss.android.videoshop.utils.VideoInfoUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public class DefaultVideoInfoProvider implements VideoInfoProvider {
    public DefaultVideoInfoProvider() {
    }

    @Override
    public VideoInfo getVideoInfo(VideoRef videoRef) {
        // The argument is one less than the ordinal of Resolution.Standard, so reordering the
        // Resolution constants changes which entry is selected.
        return VideoInfoUtils.selectVideoInfo(videoRef, Resolution.Standard.ordinal() - 1);
    }

    @Override
    public boolean isNetworkAvailable(k.b_2 mode) {
        return false;
    }

    @Override
    public boolean canCache(VideoRef videoRef) {
        return false;
    }
}
