// Stand-in for the videoshop play-URL constructor that DefaultVideoUrlBuilder and the app implement.
package com.ss.android.videoshop.playback;

import com.ss.android.videoshop.entity.PlayEntity;

import java.util.Map;

public interface PlayUrlConstructor {
    String buildUrl(PlayEntity playEntity, Map<String, String> params, int apiVersion);
}
