// Stand-in for the videoshop time helpers: milliseconds as "mm:ss" and positions as percents.
package com.ss.android.videoshop.l;

import java.util.Locale;

public class a_2 {
    public static String a(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int b(long position, long duration) {
        return duration > 0 ? (int) (position * 100 / duration) : 0;
    }

    public static float a(long position, long duration) {
        return duration > 0 ? position * 100F / duration : 0;
    }
}
