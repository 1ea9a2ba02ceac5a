// Stand-in for the videoshop message codes that AsyncVideoController posts to its engine thread and
// back to the main thread.
package com.ss.android.videoshop.controller;

enum AsyncMessage {
    PLAY, PAUSE, SEEK, RELEASE, VIDEO_THREAD_QUIT, UPDATE_PROGRESS, ERROR, INIT_PLAY, RESOLUTION_CHANGED,
    PREPARE, PREPARED, RENDER_START, PLAY_START, VIDEO_PLAY, VIDEO_PAUSE, VIDEO_COMPLETED, BUFFER_START,
    BUFFER_COUNT, BUFFER_END, VIDEO_RELEASED, VIDEO_PRE_COMPLETED, VIDEO_SIZE_CHANGED, PLAYBACK_STATE_CHANGED,
    BUFFERING_UPDATE, LOAD_STATE_CHANGED, STREAM_CHANGED, VIDEO_STATUS_EXCEPTION, SEEK_START, SEEK_COMPLETE,
    RENDER_SEEK_COMPLETE, REPLAY, RETRY, STREAM_BITRATE_CHANGED, UPDATE_VIDEO_SIZE;

    private static final int BASE = 100;

    int getWhat() {
        return BASE + ordinal();
    }

    static AsyncMessage fromWhat(int what) {
        return values()[what - BASE];
    }
}
