/*
 * Static helpers over the app's default SharedPreferences, reached through ReaderApplication's
 * context so no caller passes one. Each setter writes a single key with apply, and getLocalNumber
 * asks TelephonyManager only after the permission check.
 */
package com.draberen.reader.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.draberen.reader.ReaderApplication;

/**
 * The registered user's ticket and profile, kept in the default preferences, and this phone's own
 * number.
 */
public final class UserPrefs {

    private UserPrefs() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ReaderApplication.getContext());
    }

    /** The SIM's number, or null while the app may not read the phone state. */
    public static String getLocalNumber() {
        Context context = ReaderApplication.getContext();
        // Checked first because reading the line number without READ_PHONE_STATE throws a
        // SecurityException.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    public static void setTicket(String ticket) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new ticket.
        prefs().edit().putString("ticket", ticket).apply();
    }

    public static void setUserId(long userId) {
        // These key names must match wherever the values are read back.
        prefs().edit().putLong("user_id", userId).apply();
    }

    public static void setAvatarUrl(String avatarUrl) {
        prefs().edit().putString("avatar_url", avatarUrl).apply();
    }

    public static void setUserName(String userName) {
        prefs().edit().putString("user_name", userName).apply();
    }
}
