/*
 * Builds UserCounts in two ways: fresh from the subscription and collection DAOs, or from a
 * private preferences file that stores figures per user under keys made from the user id. The DAO
 * loaders read on every call and cache nothing. saveUserCounts writes what loadUserCounts later
 * reads back.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.UserCounts;

/**
 * The subscription and collection counts the Me screen shows: counted from the tables, and
 * cached per user as the server last reported them.
 */
public class UserCountUtils {
    /**
     * A separate preferences file, so these keys never mix with the default preferences.
     */
    private static final String PREFS = "user_counts";

    /** What the tables hold for whoever is using the app now. */
    public static UserCounts loadCurrentCounts(Context context) {
        UserCounts counts = new UserCounts();
        counts.setSubscribeCount(SublistDao.countLocalSublist(context));
        counts.setCollectCount(CollectionDao.countForCurrentUser(context));
        return counts;
    }

    /** What was kept on this device without an account. */
    public static UserCounts loadDefaultCounts(Context context) {
        UserCounts counts = new UserCounts();
        counts.setSubscribeCount(SublistDao.countLocalOnly(context));
        counts.setCollectCount(CollectionDao.countLocal(context));
        return counts;
    }

    /** The counts last saved for userId; zeros when none were. */
    public static UserCounts loadUserCounts(Context context, long userId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserCounts counts = new UserCounts();
        // Each key is the id plus a suffix: user 42 reads "42_sub" and "42_collect", and a missing
        // key gives 0.
        counts.setSubscribeCount(prefs.getInt(userId + "_sub", 0));
        counts.setCollectCount(prefs.getInt(userId + "_collect", 0));
        return counts;
    }

    public static void saveUserCounts(Context context, long userId, UserCounts counts) {
        // apply writes to disk in the background, but a load right after still sees the new values
        // from memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(userId + "_sub", counts.getSubscribeCount())
                .putInt(userId + "_collect", counts.getCollectCount())
                .apply();
    }
}
