// Stand-in for the videoshop handler that may reconfigure play settings; the media view keeps it.
package com.ss.android.videoshop.playback;

public interface j {
}
