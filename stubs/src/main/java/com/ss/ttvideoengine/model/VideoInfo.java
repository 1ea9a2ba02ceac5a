// Stand-in for the video engine's description of one stream of a video (one resolution).
package com.ss.ttvideoengine.model;

import android.util.SparseArray;

import com.ss.ttvideoengine.Resolution;

public class VideoInfo {
    public static final int KEY_WIDTH = 1;
    public static final int KEY_HEIGHT = 2;
    public static final int KEY_DEFINITION = 7;
    public static final int KEY_CODEC = 8;
    public static final int KEY_FILE_HASH = 15;

    private final Resolution resolution;
    private final SparseArray<Object> values = new SparseArray<>();

    public VideoInfo(Resolution resolution, String definition, String codec, String fileHash, int width, int height) {
        this.resolution = resolution;
        values.put(KEY_DEFINITION, definition);
        values.put(KEY_CODEC, codec);
        values.put(KEY_FILE_HASH, fileHash);
        values.put(KEY_WIDTH, width);
        values.put(KEY_HEIGHT, height);
    }

    public String getValueStr(int key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getValueInt(int key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public Resolution getResolution() {
        return resolution;
    }
}
