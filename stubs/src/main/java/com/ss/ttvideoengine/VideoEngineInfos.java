// Stand-in for the video engine's info record (a key, the URL infos in use and a value).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;

import java.util.List;

public class VideoEngineInfos {
    private String key;
    private List<VideoInfo> urlInfos;
    private Object object;
    private long usingMDLHitCacheSize;
    private String usingMDLPlayTaskKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<VideoInfo> getUrlInfos() {
        return urlInfos;
    }

    public void setUrlInfos(List<VideoInfo> urlInfos) {
        this.urlInfos = urlInfos;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public long getUsingMDLHitCacheSize() {
        return usingMDLHitCacheSize;
    }

    public void setUsingMDLHitCacheSize(long size) {
        this.usingMDLHitCacheSize = size;
    }

    public String getUsingMDLPlayTaskKey() {
        return usingMDLPlayTaskKey;
    }

    public void setUsingMDLPlayTaskKey(String key) {
        this.usingMDLPlayTaskKey = key;
    }
}
