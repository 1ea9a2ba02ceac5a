/*
 * Drops analytics events while the user is in visitor mode and otherwise forwards them unchanged
 * to an external event logger. Each of the three entry points takes a different payload shape and
 * runs the same visitor check before its single forwarding call.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class AnalyticsUtils {
    public static void onEventJson(String tag, JSONObject jsonParams) {
        // The check runs on every call, so leaving visitor mode affects the very next event
        // without any reset.
        if (UserUtils.getIsVisitorMode()){
            return;
        }
        com.ss.android.common.c.a_2.a(tag, jsonParams);
    }
    public static void onEventBundle(String tag, Bundle data) {
        if (UserUtils.getIsVisitorMode()){
            return;
        }
        com.ss.android.common.c.a_2.a(tag, data);
    }
    public static void logAppEvent(Context context, String category, String event, String label,
                                   long value, long extValue, JSONObject jsonObject) {
        if (UserUtils.getIsVisitorMode()){
            return;
        }
        AppLog.onEvent(context, category, event, label, value, extValue, jsonObject);
    }

}
