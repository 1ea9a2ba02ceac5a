// Stand-in for the videoshop helpers over a video's streams. Streams are keyed by their resolution's
// ordinal - 1, so Standard is 0.
package com.ss.android.videoshop.utils;

import android.util.SparseArray;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public class VideoInfoUtils {
    public static SparseArray<VideoInfo> getVideoInfos(VideoRef videoRef) {
        SparseArray<VideoInfo> infos = new SparseArray<>();
        if (videoRef != null) {
            for (VideoInfo info : videoRef.getVideoInfoList()) {
                if (info.getResolution() != null) {
                    infos.put(info.getResolution().ordinal() - 1, info);
                }
            }
        }
        return infos;
    }

    public static VideoInfo selectVideoInfo(VideoRef videoRef, int key) {
        return getVideoInfos(videoRef).get(key);
    }

    public static Resolution getResolutionByDefinition(String definition) {
        for (Resolution resolution : Resolution.values()) {
            if (resolution.toString().equals(definition)) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * The key of a definition, or -1 for an unknown one.
     */
    public static int b(String definition) {
        Resolution resolution = getResolutionByDefinition(definition);
        return resolution != null ? resolution.ordinal() - 1 : -1;
    }
}
