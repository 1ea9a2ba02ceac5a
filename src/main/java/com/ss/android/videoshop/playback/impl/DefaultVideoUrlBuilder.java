/*
 * Builds a play URL by passing VideoUrlBuilder.buildUrl the decrypt version, then the entity's
 * video id, item id, category, ad id and ptoken, then the extra params. A null entity yields an
 * empty string instead.
 */
package com.ss.android.videoshop.playback.impl;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.playback.PlayUrlConstructor;
import com.ss.android.videoshop.url.VideoUrlBuilder;

import java.util.Map;

public class DefaultVideoUrlBuilder implements PlayUrlConstructor {
    public DefaultVideoUrlBuilder() {
    }

    @Override
    public String buildUrl(PlayEntity playEntity, Map<String, String> params, int decryptVersion) {
        if (playEntity == null) {
            return "";
        } else {
            return VideoUrlBuilder.buildUrl(decryptVersion, playEntity.getVideoId(), playEntity.getItemId(), playEntity.getCategory(), playEntity.getAdId(), playEntity.getPtoken(), params);
        }
    }
}
