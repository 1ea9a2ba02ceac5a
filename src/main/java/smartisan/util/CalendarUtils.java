/*
 * Helpers for calendar screens: fixed 1970–2037 date bounds, week-start rules by locale,
 * Julian-day and week-number arithmetic on android.text.format.Time, and a cached home-timezone
 * lookup. The nested TimezoneSettings keeps its timezone state in static fields, so every instance
 * shares it. The first getTimezone call reads saved preferences and starts an async calendar-cache
 * query. Until that query ends, callers get the saved value and their callbacks are queued. When
 * the query ends, the handler updates the shared fields, writes changes back to preferences, and
 * runs the queued callbacks.
 */
package smartisan.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.File;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;

public class CalendarUtils {
    /**
     * Single shared settings object behind getHomeTimezone; its prefsName picks the
     * SharedPreferences file for reads and writes.
     */
    private static final TimezoneSettings settings =
            new TimezoneSettings("com.android.calendar_preferences");
    private static AssetManager assetManager = null;
    private static final String ASSET_DIR = "calendar" + File.separator;
    private static final String BG_ASSET = CalendarUtils.ASSET_DIR + "bg.png";
    private static final String RING_ASSET = CalendarUtils.ASSET_DIR + "ring.png";
    private static final String FLIP_ASSET = CalendarUtils.ASSET_DIR + "flip.png";

    public static long getMaxTimeMills() {
        Time tm = new Time();
        // Time.set takes (monthDay, month, year) with a zero-based month, so 11 is December;
        // normalize(true) returns local midnight of 2037-12-31 in millis, ignoring DST.
        tm.set(31, 11, 2037);
        return tm.normalize(true);
    }

    public static long getMinTimeMills() {
        Time tm = new Time();
        // Local midnight of 1970-01-01; month 0 is January.
        tm.set(1, 0, 1970);
        return tm.normalize(true);
    }

    public static void moveToFirstDayOfWeek(Time time, int firstDayOfWeek) {
        // firstDayOfWeek must use the same numbering as Time.weekDay (0 = Sunday). Example: a
        // Sunday (0) with first day 1 gives shift -1, which wraps to 6, so the date moves back six
        // days to the previous Monday.
        int shift = time.weekDay - firstDayOfWeek;
        if (shift != 0) {
            if (shift < 0) {
                shift += 7;
            }
            time.monthDay -= shift;
            // monthDay may drop to zero or below after the subtraction; normalize rolls it into
            // the previous month or year.
            time.normalize(true);
        }
    }

    public static int toJulianDay(Time time) {
        // Uses the Time's own gmtoff so the day boundary follows that Time's zone, not UTC.
        return Time.getJulianDay(time.toMillis(false), time.gmtoff);
    }

    public static int getFirstDayOfWeek(Context context) {
        if (getDateFormatType(context) == Calendar.SUNDAY) {
            return Calendar.SUNDAY;
        }
        return Calendar.MONDAY;
    }

    public static int getWeekDayOffset(Context context) {
        // Returns 0 for Sunday-start locales and 1 for Monday-start ones, from the same country
        // test as getFirstDayOfWeek.
        return getDateFormatType(context) == Calendar.SUNDAY ? 0 : 1;
    }

    public static int getDateFormatType(Context context) {
        Locale tmp = context.getResources().getConfiguration().locale;
        // Only the US and Indonesia (country "ID") count as Sunday-start; every other country,
        // including an empty one, falls to Monday.
        if (Locale.US.getCountry().equals(tmp.getCountry()) || "ID".equals(tmp.getCountry())) {
            return Calendar.SUNDAY;
        }
        return Calendar.MONDAY;
    }

    public static int getWeekNumber(int startDay, int weekDayIndexOfFirstDayInYear) {
        // diff is how many days separate the week's first weekday from Thursday, wrapped into
        // 0..6. Example: index 1 gives diff 3, so the base is 2440585 and that day maps to week 0;
        // index 4 gives diff 0 and base 2440588.
        int diff = 4 - weekDayIndexOfFirstDayInYear;
        if (diff < 0) {
            diff += 7;
        }
        // 2440588 is the Julian day of 1970-01-01, a Thursday
        return (startDay - (2440588 - diff)) / 7;
    }

    public static boolean isInTimeRange(long timeMs) {
        Time tm = new Time();
        // Lower bound is local midnight of 1970-01-01 and upper bound local midnight of
        // 2038-01-01, both inclusive.
        tm.set(1, 0, 1970);
        long startMin = tm.normalize(true);
        tm.set(1, 0, 2038);
        long endMax = tm.normalize(true);
        return timeMs <= endMax && timeMs >= startMin;
    }

    public static boolean isSameDay(Time timeA, Time timeB) {
        // Null on either side counts as not the same day.
        if (timeA == null || timeB == null) {
            return false;
        }
        // Compares calendar fields only, so two Times in different zones match if their displayed
        // dates match.
        return timeA.year == timeB.year && timeA.month == timeB.month
                && timeA.monthDay == timeB.monthDay;
    }

    public static int daysBetween(Time start, Time end) {
        // Positive when start falls after end. Example: start Jan 5, end Jan 3 gives 2. Both
        // Julian days use start.gmtoff, so end is read in start's zone.
        return Time.getJulianDay(start.toMillis(false), start.gmtoff)
                - Time.getJulianDay(end.toMillis(false), start.gmtoff);
    }

    public static boolean isBetweenDays(Time start, Time test, Time end) {
        // Inclusive on both ends: test equal to start or to end returns true.
        return daysBetween(start, test) <= 0 && daysBetween(end, test) >= 0;
    }

    public static void setupCalendars(Context context, Calendar... calendars) {
        int firstDayOfWeek = getFirstDayOfWeek(context);
        for (Calendar calendar : calendars) {
            calendar.setFirstDayOfWeek(firstDayOfWeek);
            // With the first week needing at least four days, week numbering follows the same
            // Thursday rule as getWeekNumber.
            calendar.setMinimalDaysInFirstWeek(4);
            // Field index 3 is Calendar.WEEK_OF_YEAR; clearing it makes the calendar recompute the
            // week from the new settings.
            calendar.clear(3);
        }
    }

    public static boolean canShiftMonth(Time time, boolean next) {
        Calendar cal = Calendar.getInstance();
        // toMillis(true) ignores DST, and the Calendar then reads that instant in the default
        // timezone.
        cal.setTimeInMillis(time.toMillis(true));
        if (next) {
            cal.add(Calendar.MONTH, 1);
            // Example: December 2037 plus one month is January 2038, so moving forward is refused;
            // the backward branch likewise stops at 1970.
            if (cal.get(Calendar.YEAR) <= 2037) {
                return true;
            }
            return false;
        }
        cal.add(Calendar.MONTH, -1);
        if (cal.get(Calendar.YEAR) >= 1970) {
            return true;
        }
        return false;
    }

    public static String getHomeTimezone(Context context, Runnable cb) {
        // The returned id may change once the async query finishes; cb runs then if the query was
        // still pending.
        return settings.getTimezone(context, cb);
    }

    private static void saveString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        // apply() writes to disk asynchronously and does not report failure.
        ed.apply();
    }

    private static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    private static SharedPreferences getPreferences(Context context, String sharedPrefsName) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(sharedPrefsName, 0);
    }

    private static int getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Day of month (1–31) for now in the device's default timezone.
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    // Julian day of the Monday starting the given week since the epoch
    public static int getJulianMondayFromWeeksSinceEpoch(int week) {
        // Week 0 gives 2440585, three days before the Thursday 2440588, which matches the base
        // getWeekNumber uses when the first weekday index is 1.
        return week * 7 + 2440585;
    }

    public static class TimezoneSettings {
        private static TimezoneQueryHandler queryHandler;
        private static final String[] TIMEZONE_TYPE_ARGS = {"timezoneType"};
        private static final String[] TIMEZONE_INSTANCES_ARGS = {"timezoneInstances"};
        public static final String[] CALENDAR_CACHE_PROJECTION = {"key", "value"};
        private static StringBuilder formatBuilder = new StringBuilder(50);
        private static Formatter formatter = new Formatter(TimezoneSettings.formatBuilder, Locale.getDefault());
        /**
         * Stays false once a query starts; a query that returns no cursor sets it back to true so
         * the next getTimezone call retries.
         */
        private static volatile boolean firstTZRequest = true;
        /**
         * Callbacks are queued only while this is true; calls made after the query ends get no
         * callback.
         */
        private static volatile boolean tzQueryInProgress = false;
        private static volatile boolean useHomeTZ = false;
        private static volatile String homeTZ = Time.getCurrentTimezone();
        /**
         * A set, so the same Runnable registered twice runs once; it is also the lock that guards
         * every timezone field update.
         */
        private static HashSet<Runnable> tzCallbacks = new HashSet<>();
        private static int queryToken = 1;
        private final String prefsName;

        public TimezoneSettings(String prefsName) {
            this.prefsName = prefsName;
        }

        /**
         * Returns the home timezone if enabled, otherwise the device timezone.
         * The first call starts an async calendar cache query; the callback runs once it completes.
         */
        public String getTimezone(Context context, Runnable callback) {
            synchronized (tzCallbacks) {
                // Saved preferences are loaded before the query starts, so the value returned
                // right away already reflects the last persisted choice.
                if (firstTZRequest) {
                    tzQueryInProgress = true;
                    firstTZRequest = false;
                    SharedPreferences prefs = CalendarUtils.getPreferences(context, prefsName);
                    useHomeTZ = prefs.getBoolean("preferences_home_tz_enabled", false);
                    homeTZ = prefs.getString("preferences_home_tz", Time.getCurrentTimezone());
                    if (queryHandler == null) {
                        // The handler is an inner class, so it keeps the prefsName of the instance
                        // that first created it for all later writes.
                        queryHandler = new TimezoneQueryHandler(context.getContentResolver());
                    }
                    // Token 0 with the Context as cookie; the cookie is later used to open
                    // preferences when results arrive. No selection is given, so all cache rows
                    // are read.
                    queryHandler.startQuery(0, context, CalendarContract.CalendarCache.URI,
                            CALENDAR_CACHE_PROJECTION, null, null, null);
                }
                if (tzQueryInProgress) {
                    // A null callback is queued too but skipped when the set is run.
                    tzCallbacks.add(callback);
                }
            }
            // Read outside the lock; the fields are volatile, so the latest completed update is
            // visible.
            return useHomeTZ ? homeTZ : Time.getCurrentTimezone();
        }

        private class TimezoneQueryHandler extends AsyncQueryHandler {
            public TimezoneQueryHandler(ContentResolver resolver) {
                super(resolver);
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                synchronized (TimezoneSettings.tzCallbacks) {
                    if (cursor == null) {
                        // On a null cursor nothing is run or cleared, so queued callbacks wait for
                        // a later successful query.
                        TimezoneSettings.tzQueryInProgress = false;
                        TimezoneSettings.firstTZRequest = true;
                        return;
                    }
                    // Throws IllegalArgumentException if the cache lacks either column.
                    int keyColumn = cursor.getColumnIndexOrThrow("key");
                    int valueColumn = cursor.getColumnIndexOrThrow("value");
                    boolean writePrefs = false;
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(keyColumn);
                        String value = cursor.getString(valueColumn);
                        if (TextUtils.equals(key, "timezoneType")) {
                            // Any value other than "auto", including null, turns the home timezone
                            // on.
                            boolean useHomeTz = !TextUtils.equals(value, "auto");
                            if (useHomeTz != TimezoneSettings.useHomeTZ) {
                                writePrefs = true;
                                TimezoneSettings.useHomeTZ = useHomeTz;
                            }
                        } else if (TextUtils.equals(key, "timezoneInstancesPrevious")
                                && !TextUtils.isEmpty(value)
                                && !TextUtils.equals(TimezoneSettings.homeTZ, value)) {
                            writePrefs = true;
                            TimezoneSettings.homeTZ = value;
                        }
                    }
                    cursor.close();
                    // Both keys are rewritten only when at least one value changed.
                    if (writePrefs) {
                        SharedPreferences prefs =
                                CalendarUtils.getPreferences((Context) cookie, TimezoneSettings.this.prefsName);
                        CalendarUtils.saveBoolean(prefs, "preferences_home_tz_enabled", TimezoneSettings.useHomeTZ);
                        CalendarUtils.saveString(prefs, "preferences_home_tz", TimezoneSettings.homeTZ);
                    }
                    // Cleared before the callbacks run, so a callback that calls getTimezone on
                    // this thread re-enters the lock without adding to the set during iteration.
                    TimezoneSettings.tzQueryInProgress = false;
                    for (Runnable callback : TimezoneSettings.tzCallbacks) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                    // Clearing after the loop means each queued callback runs once per completed
                    // query.
                    TimezoneSettings.tzCallbacks.clear();
                }
            }
        }
    }
}
