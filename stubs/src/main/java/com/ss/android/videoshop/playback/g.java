// Stand-in for the videoshop marker of a layer's state that other layers may look up by type.
package com.ss.android.videoshop.playback;

public interface g {
}
