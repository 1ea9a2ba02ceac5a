/*
 * Sorts a timestamp into one of four history groups and supplies each group's label. The
 * constructor fixes the boundaries once from the current local midnight, so an instance keeps the
 * day on which it was created.
 */
package com.draberen.reader.utils;

import android.content.Context;

import com.draberen.reader.R;

import java.util.Calendar;

/**
 * Sorts reading times into the history's date groups: today, yesterday, the last seven days and
 * earlier.
 */
public class DateGrouper {
    private static final int[] LABELS = {
            R.string.history_today, R.string.history_yesterday,
            R.string.history_this_week, R.string.history_earlier
    };

    private final Context context;
    private final long todayStart;
    private final long yesterdayStart;
    private final long weekStart;

    public DateGrouper(Context context) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todayStart = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayStart = calendar.getTimeInMillis();
        // Going five more days back puts weekStart at midnight six days before today, so groups 0
        // to 2 together cover seven calendar days.
        calendar.add(Calendar.DAY_OF_MONTH, -5);
        weekStart = calendar.getTimeInMillis();
    }

    /**
     * 0 today (a time in the future counts as today), 1 yesterday, 2 within the last seven days,
     * 3 earlier.
     */
    public int getGroupIndex(long time) {
        // Example: an entry from three days ago at noon is earlier than yesterdayStart but not
        // earlier than weekStart, so it gets group 2.
        if (time >= todayStart) {
            return 0;
        } else if (time >= yesterdayStart) {
            return 1;
        } else if (time >= weekStart) {
            return 2;
        }
        return 3;
    }

    /**
     * groupIndex must be 0 to 3, the range getGroupIndex returns; any other value fails on the
     * array.
     */
    public String getLabel(int groupIndex) {
        return context.getString(LABELS[groupIndex]);
    }
}
