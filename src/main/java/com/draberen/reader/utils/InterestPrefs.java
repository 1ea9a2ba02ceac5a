/*
 * Stores interest settings: a comma-separated sort order and a category string in the private
 * "interest" preferences file, and a category list cached as gzip JSON through ReaderCache.
 * getInterestSortSet reads the stored order through getInterestSortOrder and splits it into an
 * ordered set with splitToSet.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.draberen.reader.models.response.CategoryListResponse;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.util.StringUtils;

public class InterestPrefs {

    public static void saveInterestSortOrder(Context context, String order) {

        // A null context makes this a silent no-op, so nothing is saved.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences("interest", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the new order.
        editor.putString("interest_sort_order", order);
        editor.apply();
    }

    public static String getInterestSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPref = context.getSharedPreferences("interest", Context.MODE_PRIVATE);
        return sharedPref.getString("interest_sort_order", null);
    }

    public static Set<String> getInterestSortSet(Context context) {
        String sortOrder = getInterestSortOrder(context);
        // Returning null instead of a set lets callers tell "never saved" apart from a saved
        // order.
        if (sortOrder != null) {
            return splitToSet(sortOrder);
        }
        return null;
    }

    public static Set<String> splitToSet(String idSetStr) {

        // A LinkedHashSet keeps first-seen order and drops repeats, so "3,1,3,2" becomes [3, 1,
        // 2].
        Set<String> idSet = new LinkedHashSet<>();
        String[] strings = StringUtils.commaDelimitedListToStringArray(idSetStr);
        for (String string : strings) {
            idSet.add(string);
        }
        return idSet;
    }

    public static String getInterestFromAllExplorerTimeline(Context context) {
        // Unlike the other accessors, this one dereferences context with no null check, so the
        // caller must pass a non-null context.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "interest", Context.MODE_PRIVATE);
        return sharedPref.getString("interest_from_all_explorer_timeline", null);
    }

    public static void setInterestFromAllExplorerTimeline(Context context, String interestFromCategory) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "interest", Context.MODE_PRIVATE);
            sharedPref.edit().putString("interest_from_all_explorer_timeline", interestFromCategory).apply();
        }
    }

    public static void saveCachedInterest(Context context, CategoryListResponse categories) {

        // Each call overwrites the previous cache file; a null list is ignored by saveObject,
        // which keeps the old cache.
        ReaderCache.saveObject(context, "cache_interest", categories);
    }

    public static CategoryListResponse getCachedInterest(Context context) {
        // Returns null when the file is missing, empty or unreadable, because loadObject catches
        // every failure.
        return ReaderCache.loadObject(context, "cache_interest", CategoryListResponse.class);
    }
}
