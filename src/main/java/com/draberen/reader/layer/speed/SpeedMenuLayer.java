/*
 * Video layer that shows a playback-speed picker and reports a changed speed. getLayoutViews
 * builds one SpeedMenuView and registers this layer as its listener. handleEvent opens the menu
 * with four fixed speeds on type 1003 and hides it on 102, 115 and some 300 events. When the view
 * reports a pick, onSpeedSelected builds a type 217 command holding the new speed, passes it to
 * a(...), and logs old and new speed to two analytics sinks.
 */
package com.draberen.reader.layer.speed;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.TrackerManager;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.ttm.player.PlaybackParams;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedMenuLayer extends BaseVideoLayer implements SpeedMenuContract.SpeedMenuListener {
    /**
     * Built once in getLayoutViews and reused; showSpeedOptions, hideMenu and the a(host) override
     * all dereference it, so getLayoutViews must run before any of them.
     */
    private SpeedMenuContract.SpeedMenu menuView;

    /**
     * Types returned by getSupportEvents; handleEvent has a case for each of these four.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(1003);
            add(102);
            add(115);
            add(300);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        // With either argument missing, no view is returned and menuView stays unset.
        if (context == null || inflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built only on the first call, so repeated layout requests reuse the same view and
        // callback.
        if (menuView == null) {
            menuView = new SpeedMenuView(context);
            menuView.setCallback(this);
        }
        // Match-parent params make the view cover the player, so a click outside the option rows
        // lands on SpeedMenuView itself and closes the menu.
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) menuView, params));
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 host) {
        // After the superclass call the view's callback is cleared, and the view's null checks
        // then keep clicks from calling back into this layer.
        super.a(host);
        menuView.setCallback(null);
    }

    @Override
    public int getZIndex() {
        return LayerIds.volumeLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        // A null event skips the switch but is still handed to super.handleEvent.
        if (event != null) {
            int et = event.getType();
            switch (et) {
                case 115: {
                    hideMenu();
                    break;
                }
                case 102: {
                    hideMenu();
                    break;
                }
                case 300: {
                    e orientationEvent = (e) event;
                    // Hides only when a() on the cast event returns false; a true result leaves
                    // the menu as it is.
                    if (!orientationEvent.a()) {
                        hideMenu();
                    }
                    break;
                }
                case 1003: {
                    // These strings match String.valueOf of the player speed (1.25f gives "1.25"),
                    // which lets the view highlight the current row and skip a pick of the same
                    // speed.
                    ArrayList<String> speeds = new ArrayList();
                    speeds.add("1.0");
                    speeds.add("1.25");
                    speeds.add("1.5");
                    speeds.add("2.0");
                    showSpeedOptions(speeds);
                    break;
                }
            }
        }
        // Every event goes on to the superclass whether or not a case handled it, and that result
        // is returned.
        return super.handleEvent(event);
    }


    @Override
    public String getCurrentSpeed() {
        // Formats the player speed with String.valueOf, so 1.5f becomes "1.5"; with no inquirer or
        // no params it falls back to "1.0", which marks the first option as current.
        PlayerInfo stateInquirer = getVideoStateInquirer();
        if (stateInquirer != null) {
            PlaybackParams playbackParams = stateInquirer.getPlaybackParams();
            if (playbackParams != null) {
                return String.valueOf(playbackParams.getSpeed());
            }
        }

        return "1.0";
    }

    @Override
    public void onSpeedSelected(String speed) {
        // Read before the command is built so pre_speed records the speed in effect before the
        // change.
        final String preSpeed = getCurrentSpeed();
        // Float.valueOf parses the tag, e.g. "1.25" to 1.25f; a non-numeric tag would throw
        // NumberFormatException here, before any tracking.
        a(new com.ss.android.videoshop.b.a_2(217, Float.valueOf(speed)));

        // One map feeds both the tracker call and the JSON analytics event below.
        HashMap params = new HashMap<>(8);
        // getData() must be an Article with a video. Otherwise the cast or the getters throw
        // before anything is tracked.
        params.put("name",((Article)getData()).getSite() != null ? ((Article)getData()).getSite().getName() : null);
        params.put("video_id",((Article)getData()).getVideo().getVid());
        params.put("video_title",((Article)getData()).getTitle());
        // Null when the play entity carries no origin_page entry.
        params.put("origin_page", getVideoOriginPage());
        params.put("video_time",((Article)getData()).getVideo().getDuration());
        params.put("speed",speed);
        params.put("pre_speed",preSpeed);
        params.put("screen_status","横屏");

        // The tracker gets the map first; if building the JSON copy throws JSONException, only the
        // second event is skipped after the stack trace is printed.
        TrackerManager.getInstance().trackEventMap("A250043", params);
        try {
            AnalyticsUtils.onEventJson("A250043",new JSONObject(TrackerManager.toJson(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the int stored under origin_page in the entity bundle into a page name through
     * PageNameUtils; the containsKey check keeps a missing key from being read as Bundle.getInt's
     * default 0.
     */
    private String getVideoOriginPage() {
        PlayEntity entity = getPlayEntity();
        if (entity != null && entity.getBundle() != null && entity.getBundle().containsKey("origin_page")) {
            return PageNameUtils.pageName(entity.getBundle().getInt("origin_page"));
        }
        return null;
    }

    @Override
    public void onDismissRequested() {
        // Hands the host an object of type 1005; ToolBarLayer lists that type and shows its
        // controls on it.
        getHost().a(new com.ss.android.videoshop.event.c_2(1005));
    }

    /**
     * Neither helper checks menuView for null, so both rely on getLayoutViews having built it.
     */
    protected void showSpeedOptions(List<String> speeds) {
        menuView.show(speeds);
    }

    protected void hideMenu() {
        menuView.hide();
    }

}
