// Stand-in for the videoshop layer event: a type code and optional parameters. The media view sends
// 100 play requested, 101 released, 102 completed, 104 playing, 106 paused, 107/109 buffering
// start/end, 108 buffering percent, 111 render start, 113 error (params: the engine's Error),
// 115 stopping, 117 resolution switched, 200 progress, 201 resolution changing, 300 fullscreen.
package com.ss.android.videoshop.event;

public interface f {
    int getType();

    Object getParams();
}
