// Stand-in for the videoshop default play-URL builder: a query on the video host of the feed
// stand-in, carrying the entity's ids and the engine's parameters.
package com.ss.android.videoshop.url;

import android.net.Uri;

import java.util.Map;

public class VideoUrlBuilder {
    public static String buildUrl(int apiVersion, String videoId, String itemId, String category, String adId,
                                  String ptoken, Map<String, String> params) {
        Uri.Builder builder = Uri.parse("https://vod.example/").buildUpon()
                .appendQueryParameter("vid", videoId)
                .appendQueryParameter("version", String.valueOf(apiVersion));
        if (itemId != null) {
            builder.appendQueryParameter("item_id", itemId);
        }
        if (category != null) {
            builder.appendQueryParameter("category", category);
        }
        if (adId != null) {
            builder.appendQueryParameter("ad_id", adId);
        }
        if (ptoken != null) {
            builder.appendQueryParameter("ptoken", ptoken);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
