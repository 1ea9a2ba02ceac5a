// Stand-in for the videoshop command type, named only by the PlaybackListener interface.
package com.ss.android.videoshop.command;

public class VideoCommand {
}
