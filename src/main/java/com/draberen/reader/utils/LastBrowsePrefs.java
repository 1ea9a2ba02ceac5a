/*
 * Records where browsing last stopped, as position, offset, page and time in the "last_browse"
 * preferences, in one write.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LastBrowsePrefs {

    public static void saveLastBrowse(Context context, int lastBrowsePosition, int lastBrowsePositionOffset, int lastBrowsePage, long lastBrowseTime) {
        // All four values are written together or not at all; a negative position or page, a
        // positive offset or a null context skips the save and leaves the previous record intact.
        if (lastBrowsePosition >= 0 && lastBrowsePositionOffset <= 0 && lastBrowsePage >= 0 && context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "last_browse", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("last_browse_position",lastBrowsePosition);
            editor.putInt("last_browse_offset",lastBrowsePositionOffset);
            editor.putInt("last_browse_page",lastBrowsePage);
            editor.putLong("last_time",lastBrowseTime);
            editor.apply();
        }
    }
}
