// Stand-in for the video engine's data source: the engine asks it for the URL of the video model.
package com.ss.ttvideoengine;

import java.util.Map;

public interface DataSource {
    String apiForFetcher(Map<String, String> params, int apiVersion);
}
