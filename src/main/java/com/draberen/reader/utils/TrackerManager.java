/*
 * Wraps one TrackerSdk instance, created on the first getInstance call with double-checked locking
 * and initialised with the application context. Events are sent by name alone, or with a JSON
 * payload that Jackson builds from a HashMap. reportFirstLaunch sends the new-user report once per
 * preferences file. reportSettingsChange builds a snapshot of counts, font size and interest sort,
 * compares it with the snapshot stored in sm_tracker, and sends A250002 only when the two differ.
 * channelName maps share target components to display labels.
 */
package com.draberen.reader.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.account.c.e;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.draberen.common.share.util.ShareTargets;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.models.UserCounts;
import com.draberen.trackerlib.TrackerSdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TrackerManager {
    /**
     * volatile ensures that other threads see a fully constructed instance once getInstance
     * assigns it.
     */
    private static volatile TrackerManager instance = null;
    private TrackerSdk tracker = null;

    private TrackerManager() {
        // The first getInstance call therefore also pays for SDK initialisation.
        initTracker(ReaderApplication.getContext());
    }

    public static TrackerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerManager.class) {
                if (instance == null) {
                    instance = new TrackerManager();
                }
            }
        }
        return instance;
    }

    private void initTracker(Application context) {
        tracker = TrackerSdk.getInstance();
        tracker.init(context);
    }

    public void flush(){
        if (tracker != null) {
            tracker.flush();
        }
    }

    public void onEvent(String event){
        // Only non-null event names are forwarded and logged.
        if(event != null){
            if (tracker != null) {
                tracker.onEvent(event);
                Logger.debugWithTag("Tracker","event "+event);
            }
        }
    }

    public void trackEvent(String event,String jsonData) {
        if (tracker != null) {
            tracker.trackEvent(event, jsonData);
            Logger.debugWithTag("Tracker","event "+event+" data "+jsonData);
        }
    }

    public void trackEventMap(String event,HashMap data) {
        // If serialisation fails the payload is the empty string, because toJson returns "" on
        // error.
        trackEvent(event, toJson(data));
    }

    public static String toJson(HashMap data) {
        String json = "";
        // A new ObjectMapper is created on each call. For example, a map holding key a with value
        // 1 serialises to {"a":1}; a JsonProcessingException is printed and "" is returned.
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.debugWithTag("Tracker","json "+json);
        return json;
    }

    public void reportLaunch() {
        // An Exception from the SDK call is caught and printed, so it does not reach the caller.
        try {
            tracker.onLaunch();
            Logger.debugWithTag("Tracker","report onLaunch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportNewUser() {
        try {
            tracker.onNewUser();
            Logger.debugWithTag("Tracker","report onNewUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sm_tracker", Context.MODE_PRIVATE);
        // Once first_launch_reported is true the method returns at once. Without a network the
        // flag stays false, so a later call tries again.
        if (preferences.getBoolean("first_launch_reported", false)) {
            return;
        }
        if (CommonUtils.isNetworkAvailable(context)) {
            reportNewUser();
            // The flag is committed after reportNewUser returns, and reportNewUser swallows its
            // own exceptions, so a failed report still sets the flag.
            preferences.edit().putBoolean("first_launch_reported", true).commit();
        }
    }

    public void reportSettingsChange(Context context) {
        HashMap data = new HashMap();
        {
            UserCounts counts = null;
            // Counts come from the user's stored counts when e.a(...).b() is true, and from the
            // default counts otherwise.
            boolean hasLogin = e.a(ReaderApplication.getContext()).b();
            if(hasLogin){
                counts = UserCountUtils.loadUserCounts(context, e.a(context).getUserId());
            } else {
                counts = UserCountUtils.loadDefaultCounts(context);
            }
            data.put("site_num", counts.getSubscribeCount());
            // def_site is 1 when article id "1" is in ArticleStateManager's favorite set.
            data.put("def_site", ArticleStateManager.isFavorite("1") ? 1 : 0);
            data.put("fav_article_num", counts.getCollectCount());
        }
        {
            String textSize = TextStyleUtils.getFontSize(context);
            // Maps font size to 0 for s, 2 for xl and 3 for xxl; anything else, including null,
            // gives 1.
            int value = 0;
            if ("ft_size=s".equals(textSize)) {
                value = 0;
            } else if ("ft_size=xl".equals(textSize)) {
                value = 2;
            } else if ("ft_size=xxl".equals(textSize)) {
                value = 3;
            } else {
                value = 1;
            }
            data.put("word_size", value);
        }
        {
            String interestSort = InterestPrefs.getInterestSortOrder(context);
            // Falls back to the interest from the all-explorer timeline when no sort order is
            // stored.
            if(interestSort == null)
                interestSort = InterestPrefs.getInterestFromAllExplorerTimeline(context);
            data.put("fav_type", interestSort);
        }

        String curJson = toJson(data);
        SharedPreferences preferences = context.getSharedPreferences("sm_tracker", Context.MODE_PRIVATE);
        String lastJson = preferences.getString("settings", null);
        boolean sendEvent = false;

        // With no stored snapshot no event is sent, and the current one is saved below as the
        // baseline.
        if (lastJson != null) {
            ObjectMapper mapper = new ObjectMapper();
            HashMap oldMap = null;
            if (lastJson != null) {
                try {
                    // A parse failure leaves oldMap null; data.equals(null) is false, so the event
                    // is sent and the snapshot is overwritten.
                    oldMap = (HashMap) mapper.readValue(lastJson, new TypeReference<Map<String, Object>>() {
                    });
                    Logger.debugWithTag("Tracker", "oldMap " + oldMap);
                    Logger.debugWithTag("Tracker", "curMap " + data);
                } catch (JsonParseException e1) {
                    e1.printStackTrace();
                } catch (JsonMappingException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // HashMap equality compares keys and values one by one.
            sendEvent = !data.equals(oldMap);
            if (sendEvent) {
                trackEvent("A250002", curJson);
            }
        }
        // An unchanged snapshot is left as stored; apply writes the new one in the background.
        if (!(lastJson != null && sendEvent == false)) { // lastJson == null || sendEvent == true
            preferences.edit().putString("settings", curJson).apply();
        }
    }

    /**
     * Returns "" for unknown targets. alternateComponents[0] gets the same label as knownComponents[0].
     */
    final public static String channelName(ComponentName target) {
        String name = "";

        // The first matching check wins, so when a target equals more than one entry, the order of
        // these checks decides its label; indexes 5 and 4 are tested before qqTarget and index 3.
        if (ShareTargets.knownComponents[0].equals(target) || ShareTargets.alternateComponents[0].equals(target)) {
            name = "微博";
        }  else if(ShareTargets.knownComponents[1].equals(target)) {
            name = "微信";
        } else if (ShareTargets.knownComponents[2].equals(target)) {
            name = "朋友圈";
        } else if (ShareTargets.knownComponents[5].equals(target)){
            name = "FaceBook";
        } else if(ShareTargets.knownComponents[4].equals(target)){
            name = "Twitter";
        } else if (ShareTargets.qqTarget.equals(target)) {
            name = "QQ";
        } else if (ShareTargets.knownComponents[3].equals(target)) {
            name = "QQ空间";
        }

        return name;
    }
}
