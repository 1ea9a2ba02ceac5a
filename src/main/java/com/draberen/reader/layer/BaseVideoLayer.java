/*
 * Base for player layers that hold one play-data object and turn playback actions into
 * reading-history and analytics calls. setPlayData stores the object, and startPlay,
 * markArticleRead and reportVideoEvent read it as an Article; markArticleRead and reportVideoEvent
 * return early when it is not one. startPlay reports a start event, marks the article read and
 * sends a position event to the player, then sends a network event only when the traffic tip flag
 * is off and the network check passes. Title and origin page come from the play entity's bundle,
 * which VideoPlayerController fills.
 */
package com.draberen.reader.layer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.k;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Video;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;
import com.ss.android.videoshop.playback.VideoEnvironment;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.event.h;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVideoLayer<T> extends com.ss.android.videoshop.h.a.a_2 {

    /**
     * Null until setPlayData runs; VideoPlayerController's builder sets it on each default layer
     * it reuses or creates.
     */
    T data;

    public void setPlayData(T data) {
        this.data = data;

    }

    @Override
    public T getData() {
        return data;
    }

    /**
     * The start event is reported first, so it is sent even when the method later returns on the
     * traffic tip or network check.
     */
    public void startPlay(final int position) {
        reportVideoEvent("A250035");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // getContext() is checked when the task runs on the background executor, not when
                // it is queued.
                if (getContext() != null) {
                    ReaderApiSingleton.getInstance(getContext()).getIntData(( (Article) data).getAid());
                }
            }
        });
        markArticleRead();
        a(new com.ss.android.videoshop.b.a_2(position));
        // When the traffic tip flag is set the method stops here, so no network event is sent.
        if (ViewUtils.getTrafficTipStatus()) return;
        k.b_2 networkType = k.e(VideoEnvironment.getAppContext());
        // Logs and returns when the state is null, its b() is false or its a() is true; only the
        // remaining case wraps the state in an event.
        if (networkType == null || !networkType.b() || networkType
                .a()) {
            Log.e("PlayVideoLayer", "networkType:" + networkType);
            return;
        }
        b(new h(networkType));
    }

    /**
     * Null and non-Article data are ignored; the view record runs on the background executor with
     * its flag set to true.
     */
    public void markArticleRead() {
        if (data == null) return;
        if (data instanceof Article) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.recordArticleView((Article) data, true);
                }
            });
        }
    }

    /**
     * Never returns null: a missing entity, bundle or video_title key all give an empty string.
     */
    public String getVideoTitle() {
        String videoTitle = "";
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle != null) {
                videoTitle = bundle.getString("video_title", "");
            }
        }
        return videoTitle;
    }

    public void pauseVideo() {
        PlayerInfo playerStateInquirer = getVideoStateInquirer();
        // Does nothing unless the player reports full-screen; a null inquirer also skips it.
        if (playerStateInquirer != null && playerStateInquirer.isFullScreen()) {
            a(new com.ss.android.videoshop.b.a_2(104));
        }
    }

    /**
     * Sends up to three reports for one event: the main event, a keyword event when the article
     * has keywords, and a recommender bundle when that is enabled.
     */
    public void reportVideoEvent(String eventName) {
        if (data == null || !(data instanceof Article)) {
            Log.e("PlayVideoLayer", "upload duration data:" + data);
            return;
        }
        Article article = (Article) data;
        Video video = article.getVideo();
        // A null or incomplete Video sends nothing, not even the keyword or recommender reports.
        if (video == null || !video.isComplete()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (article.getSite() != null) {
            map.put("name", article.getSite().getName());
        }
        map.put("video_id", video.getVid());
        map.put("video_title", article.getTitle());
        map.put("origin_page", getVideoOriginPage());
        map.put("video_time",video.getDuration());
        // Only event A250036 adds play_time and isfinish (1 when the player reports completion,
        // else 0); a null inquirer leaves both out.
        if (TextUtils.equals(eventName, "A250036")) {
            PlayerInfo playerStateInquirer = getVideoStateInquirer();
            if (playerStateInquirer != null) {
                map.put("play_time", playerStateInquirer.getWatchedDuration());
                if (playerStateInquirer.isCompleted()) {
                    map.put("isfinish", 1);
                } else {
                    map.put("isfinish", 0);
                }
            }
        }

        TrackerManager.getInstance().trackEventMap(eventName, map);
        // A JSON failure is printed and skipped, so the keyword and recommender reports below
        // still run.
        try {
            AnalyticsUtils.onEventJson(eventName, new JSONObject(TrackerManager.toJson(map)));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        if (article.getKeyWords() != null) {
            map = new HashMap<>(6);
            map.put("query_type", "\u89c6\u9891");
            map.put("click_type", "\u64ad\u653e\u89c6\u9891");
            if (article.getSite() != null) {
                map.put("name", article.getSite().getName());
            }
            map.put("article_title", article.getTitle());
            map.put("article_id", article.getAid());
            String query = "";
            // Words are joined with no separator, so ["a", "b"] gives the query "ab".
            for (String keyWord : article.getKeyWords().words) {
                query += keyWord;
            }
            map.put("query", query);
            TrackerManager.getInstance().trackEventMap("A250039", map);
            try {
                AnalyticsUtils.onEventJson("A250039", new JSONObject(TrackerManager.toJson(map)));
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        if (UserUtils.isRecommenderEnabled(getContext())) {
            Bundle bundle = new Bundle();
            // Long.parseLong throws NumberFormatException if the article id is not a decimal
            // number, which ends the method here.
            bundle.putLong("item_id", Long.parseLong(article.getAid()));
            bundle.putLong("channel_id", article.getChannelId());
            bundle.putString("item_ui_type", "\u89c6\u9891");
            AnalyticsUtils.onEventBundle("jarvis_item_click", bundle);
        }
    }

    /**
     * Reads the int the builder stores only when originPage > 0 and maps it to a page name;
     * returns null when the entity, bundle or key is missing.
     */
    private String getVideoOriginPage() {
        PlayEntity playEntity = getBindPlayEntity();
        if (playEntity != null && playEntity.getBundle() != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle.containsKey("origin_page")) {
                return PageNameUtils.pageName(bundle.getInt("origin_page"));
            }
        }
        return null;
    }
}
