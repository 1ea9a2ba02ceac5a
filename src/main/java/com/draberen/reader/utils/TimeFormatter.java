/*
 * Turns a timestamp in seconds into relative display text.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Comment times for display, relative to now ("5 minutes ago", "Yesterday", a date further back).
 */
public class TimeFormatter {

    /** seconds: since 1970, as the comment APIs send them. */
    public static CharSequence format(Context context, long seconds) {
        // DateUtils takes milliseconds, so 90 s becomes 90,000 ms before it is compared with now.
        return DateUtils.getRelativeTimeSpanString(context, seconds * 1000L);
    }
}
