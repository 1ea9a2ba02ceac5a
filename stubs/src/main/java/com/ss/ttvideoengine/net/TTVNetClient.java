// Stand-in for the video engine's pluggable network client; the stand-in engine does its own HTTP.
package com.ss.ttvideoengine.net;

public interface TTVNetClient {
}
