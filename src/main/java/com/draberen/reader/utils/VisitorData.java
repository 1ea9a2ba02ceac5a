/*
 * Keeps visitor-mode subscription and collection counts in the "visitor_data" preferences. They
 * are reached through the application instance, so callers need no Context. hasVisitorData reads
 * both counts back through the getters.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.draberen.reader.ReaderApplication_;

public class VisitorData {
    public static boolean hasVisitorData() {
        // The check is != 0, so any non-zero count, negative ones included, counts as visitor
        // data.
        return VisitorData.getVisitorSubScribeCount() != 0 || VisitorData.getVisitorCollectionCount() != 0;
    }

    public static void setVisitorSubScribeCount(int count) {
        SharedPreferences sharedPref = ReaderApplication_.getInstance().getSharedPreferences("visitor_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates memory at once, so hasVisitorData sees the new count right away, even
        // before the disk write finishes.
        editor.putInt("visitor_subscribe", count);
        editor.apply();
    }
    public static int getVisitorSubScribeCount() {
        SharedPreferences sharedPref = ReaderApplication_.getInstance().getSharedPreferences("visitor_data", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, which hasVisitorData treats the same as an explicit
        // zero.
        return sharedPref.getInt("visitor_subscribe",0);
    }
    public static void setVisitorCollectionCount(int count) {
        SharedPreferences sharedPref = ReaderApplication_.getInstance().getSharedPreferences("visitor_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("visitor_collection", count);
        editor.apply();
    }
    public static int getVisitorCollectionCount() {
        SharedPreferences sharedPref = ReaderApplication_.getInstance().getSharedPreferences("visitor_data", Context.MODE_PRIVATE);
        return sharedPref.getInt("visitor_collection",0);
    }
}
