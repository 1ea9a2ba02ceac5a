/*
 * Counts API calls per name in a static in-memory map that lasts for the process. The key is
 * prefixed "1_" or "0_" by whether e.a(context).b() is true, so "feed" is counted under "1_feed"
 * or "0_feed". Each call increments and returns the new count, starting at 1.
 */
package com.draberen.reader.utils;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.ReaderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Counter of api call for every requests
 */
public class ApiCallCounter {
    public static class CountHolder {
        int count = 0;
    }
    static Map<String,CountHolder> counters = new HashMap<String,CountHolder>();
    public static int incrementCount(String apiName)
    {
        String key = (e.a(ReaderApplication.getContext()).b()?"1_":"0_") + apiName;
        CountHolder holder = null;
        if(counters.containsKey(key)) {
            holder = counters.get(key);
        } else {
            holder = new CountHolder();
            counters.put(key,holder);
        }

        holder.count++;
        return holder.count;
    }
}
