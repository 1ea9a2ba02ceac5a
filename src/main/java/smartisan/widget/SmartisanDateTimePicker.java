/*
 * Lets the user pick a date and a time of day with three number wheels: a day wheel whose values
 * are day offsets from the minimum date's midnight, an hour wheel from 0 to 23 and a minute wheel
 * from 0 to 59. Four Calendars hold the state: currentCalendar is the selection, minCalendar and
 * maxCalendar bound it, and tempCalendar is shared scratch. Wheel changes write into
 * currentCalendar and then notify accessibility and the listener, while the setters update the
 * calendars and reposition the wheels through updateSpinners. The day wheel's range comes from
 * setMinDate and setMaxDate, which initialize calls in that order after setting the current value.
 * The three instants are saved and restored through SavedState, and the wheels are rebuilt from
 * them.
 */
package smartisan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import smartisan.util.TextViewUtils;

public class SmartisanDateTimePicker extends FrameLayout {

    /**
     * Formats only the day wheel's labels, so each entry shows year/month/day and no time; it uses
     * the default locale and time zone current when the view was built.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Kept apart from View's own flag so setEnabled can skip calls that change nothing and
     * isEnabled reports this value.
     */
    private boolean enabled = true;

    private final LinearLayout pickersLayout;

    private final SmartisanNumberPickerEx minutePicker;
    private final SmartisanNumberPickerEx hourPicker;
    private final SmartisanNumberPickerEx datePicker;

    private Locale locale;

    public interface OnDateChangedListener {
        void onDateChanged(long newTimestamp);
    }

    /**
     * Scratch calendar shared by dayIndexToMillis, updateMinDateStart and setCurrentDate, each of
     * which sets its time before reading it; its time zone also drives millisToDayIndex.
     */
    private Calendar tempCalendar;

    /**
     * The selected instant; the wheels only mirror it, and getCurrentMills, the accessibility text
     * and the listener all read it.
     */
    private Calendar currentCalendar;

    /**
     * minCalendar and maxCalendar start at the time the view was built, because setCurrentLocale
     * creates them with Calendar.getInstance; setCurrentDate ignores instants outside them, while
     * setMinDate and setMaxDate move currentCalendar inside them.
     */
    private Calendar minCalendar;

    private Calendar maxCalendar;

    private OnDateChangedListener dateChangedListener;

    /**
     * Start of the minimum date's day as computed by updateMinDateStart, and the origin of every
     * day index; it stays 0 until setMinDate runs.
     */
    private long minDateStartMillis;
    /**
     * 86,400,000 ms; millisToDayIndex divides local-time differences by it.
     */
    private static final long oneDayMillis = 24L * 60 * 60 * 1000;

    @SuppressLint("NewApi")
    public SmartisanDateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        // The calendar fields are null until setCurrentLocale creates them at the current time;
        // that has to happen before the wheels are wired, because their listeners and the day
        // formatter read the calendars.
        super(context, attrs, defStyleAttr);

        // initialization based on locale
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout as this view's child, so the
        // findViewById calls below find the pickers.
        inflater.inflate(R.layout.date_time_picker_ex, this, true);

        final Resources res = getResources();

        final int normalTextColor = res.getColor(R.color.date_pick_ex_normal_day_color);
        final int selectedTextColor = res.getColor(R.color.date_pick_ex_select_day_color);

        pickersLayout = (LinearLayout) findViewById(R.id.pickers);

        // minute
        minutePicker = (SmartisanNumberPickerEx)findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(SmartisanNumberPickerEx.getTwoDigitFormatter());
        minutePicker.setTextColors(normalTextColor, selectedTextColor);
        minutePicker.setItemSizes(TextViewUtils.dpToPx(getContext(), 16.0),
                TextViewUtils.dpToPx(getContext(), 18.0));
        // A minute change edits only the MINUTE field of currentCalendar, keeping its day and
        // hour, and the hour listener below does the same for HOUR_OF_DAY.
        minutePicker.setOnValueChangedListener(new SmartisanNumberPickerEx.OnValueChangeListener() {
            @Override
            public void onValueChanged(SmartisanNumberPickerEx picker, int oldVal, int newVal) {
                currentCalendar.set(Calendar.MINUTE, newVal);
                notifyDateChanged();
            }
        });

        // hour
        hourPicker = (SmartisanNumberPickerEx)findViewById(R.id.hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setItemSizes(TextViewUtils.dpToPx(getContext(), 16.0),
                TextViewUtils.dpToPx(getContext(), 18.0));
        hourPicker.setTextColors(normalTextColor, selectedTextColor);
        hourPicker.setOnValueChangedListener(new SmartisanNumberPickerEx.OnValueChangeListener() {
            @Override
            public void onValueChanged(SmartisanNumberPickerEx picker, int oldVal, int newVal) {
                currentCalendar.set(Calendar.HOUR_OF_DAY, newVal);
                notifyDateChanged();
            }
        });

        // date(day, one day = 24 hours)
        // The date (day) is separated from the hour and minute: the date is
        // counted in days, the hour on 24 hours and the minute on 60 minutes.
        datePicker = (SmartisanNumberPickerEx)findViewById(R.id.date);
        datePicker.setItemSizes(TextViewUtils.dpToPx(getContext(), 15.0),
                TextViewUtils.dpToPx(getContext(), 17.0));
        datePicker.setTextColors(normalTextColor, selectedTextColor);
        // Only the lower end is set here; the upper end is the day index of the maximum date, set
        // by setMinDate or setMaxDate.
        datePicker.setMinValue(0);
        // Labels use the same conversion as the change listener, so entry n shows the date n days
        // after the minimum date; the hour and minute that dayIndexToMillis adds don't appear
        // because the pattern has no time part.
        datePicker.setFormatter(new SmartisanNumberPickerEx.ValueFormatter() {
            @Override
            public String format(int value) {
                final long millis = dayIndexToMillis(value);
                return dateFormat.format(millis);
            }
        });
        datePicker.setOnValueChangedListener(new SmartisanNumberPickerEx.OnValueChangeListener() {
            @Override
            public void onValueChanged(SmartisanNumberPickerEx picker, int oldVal, int newVal) {
                // picker's value is the days count since minimum days
                final long millis = dayIndexToMillis(newVal);
                // Replaces the whole instant, so currentCalendar lands on the chosen day with the
                // hour and minute read from the other two wheels and seconds at zero.
                currentCalendar.setTimeInMillis(millis);

                notifyDateChanged();
            }
        });

        // Checked against the default locale at construction only; for Chinese, unit strings from
        // resources are passed to setHightlightSuffix on the hour and minute wheels.
        if("zh".equals(Locale.getDefault().getLanguage())) {
            hourPicker.setHightlightSuffix(context.getResources()
                    .getString(R.string.date_time_picker_hour));
            minutePicker.setHightlightSuffix(context.getResources()
                    .getString(R.string.date_time_picker_minute));
        }

        setSpinnersShown(true);

        // accessibility
        if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            // Raised from AUTO to YES so accessibility services report the picker as one view; an
            // explicit setting is left alone.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        setBackgroundResource(R.drawable.time_picker_widget_bg_ex_new);
    }

    public SmartisanDateTimePicker(Context context) {
        this(context, null);
    }

    public SmartisanDateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts a day index counted from {@link #minDateStartMillis} to milliseconds,
     * adding the hour and minute currently selected.
     * 
     * @param value
     *            the day index of the date picker
     */
    private long dayIndexToMillis(int value) {
        // minDateStartMillis is local midnight of the minimum date, and each index step adds one
        // calendar day. Example: index 2 at 09:30 gives 09:30 local time two days after it.
        tempCalendar.setTimeInMillis(minDateStartMillis);
        tempCalendar.add(Calendar.DAY_OF_MONTH, value);
        tempCalendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        tempCalendar.set(Calendar.MINUTE, minutePicker.getValue());
        return tempCalendar.getTimeInMillis();
    }

    /**
     * Adds each instant's own zone offset so wall-clock times are compared, then truncates toward
     * zero. Example: minimum midnight at offset +1h and a target at 00:30 local three days later
     * after a shift to +2h; the raw difference is three days minus 30 minutes, giving 2, but the
     * local difference is three days plus 30 minutes, giving 3.
     */
    private int millisToDayIndex(long millis) {
        final TimeZone zone = tempCalendar.getTimeZone();
        final long localMillis = millis + zone.getOffset(millis);
        final long localMinStart = minDateStartMillis + zone.getOffset(minDateStartMillis);
        return Long.valueOf((localMillis - localMinStart) / oneDayMillis).intValue();
    }

    public long getCurrentMills() {
        return currentCalendar.getTimeInMillis();
    }

    /**
     * Sets the minimal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00.
     *
     * @param minDate
     *            The minimal supported date.
     */
    public void setMinDate(long minDate) {
        // minCalendar starts at the construction time, so this only skips a minimum equal to the
        // instant already stored.
        if (minCalendar.getTimeInMillis() == minDate) {
            return;
        }
        updateMinDateStart(minDate);
        // Indices are measured from the new start, so the day wheel's maximum is recomputed; if
        // max precedes min the range is left as it was. Example: max two days after the minimum's
        // day at noon gives index 2, so days 0, 1 and 2.
        if (!maxCalendar.before(minCalendar)) {
            datePicker.setMaxValue(millisToDayIndex(maxCalendar.getTimeInMillis()));
            datePicker.setWrapSelectorWheel(false);
        }
        if (currentCalendar.before(minCalendar)) {
            // Clamps up to the exact minimum instant, not to its midnight.
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }

        updateSpinners();
    }

    /**
     * @param dateInMills
     *            the specified date in milliseconds
     */
    public void setCurrentDate(long dateInMills) {
        if (currentCalendar.getTimeInMillis() == dateInMills) {
            return;
        }
        // tempCalendar is used so the range test leaves currentCalendar untouched.
        tempCalendar.setTimeInMillis(dateInMills);

        // Out-of-range values are ignored rather than clamped, so the selection and the wheels
        // stay as they were.
        if (tempCalendar.before(minCalendar) || tempCalendar.after(maxCalendar)) {
            return;
        }        
        currentCalendar.setTimeInMillis(dateInMills);
        updateSpinners();
    }

    private void updateMinDateStart(long minDate) {
        // Truncates to the start of the day in local time by copying year, month and day into
        // tempCalendar and zeroing hour, minute and second.
        minCalendar.setTimeInMillis(minDate);
        // set min days start in millisecond
        tempCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                minCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        minDateStartMillis = tempCalendar.getTimeInMillis();
    }

    /**
     * Sets the maximal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00.
     *
     * @param maxDate
     *            The maximal supported date.
     */
    public void setMaxDate(long maxDate) {
        if (maxDate == maxCalendar.getTimeInMillis()) {
            return;
        }
        // maxCalendar is updated before the clamp and the index so both use the new bound.
        maxCalendar.setTimeInMillis(maxDate);
        if (currentCalendar.after(maxCalendar)) {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
        // adjust PickerEx for new maximal date
        long diffDayCount = millisToDayIndex(maxDate);
        // The index is measured from minDateStartMillis, so it depends on the minimum already set;
        // initialize calls setMinDate before this.
        datePicker.setMaxValue((int) diffDayCount);

        datePicker.setWrapSelectorWheel(false);

        updateSpinners();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when nothing changes; otherwise the three wheels are enabled or disabled
        // along with this view.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event from this view only and reports it handled, so the wheels add no text
        // and the event carries just the selected date.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Speaks the date with its year but not the time of day.
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                currentCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SmartisanDateTimePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SmartisanDateTimePicker.class.getName());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendars for the new locale while keeping their instants; the wheels and
        // the day label format are not updated.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Gets whether the spinners are shown.
     *
     * @return {@code true} if the spinners are shown.
     */
    public boolean getSpinnersShown() {
        // isShown is true only when this layout and all its ancestors are visible and attached to
        // a window, so it can be false right after setSpinnersShown(true).
        return pickersLayout.isShown();
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown
     *            {@code true} if the spinners are to be shown.
     */
    public void setSpinnersShown(boolean shown) {
        // GONE also frees the wheels' space in the layout.
        pickersLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so equals fails and the calendars are created.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        tempCalendar = localizeCalendar(tempCalendar, locale);
        currentCalendar = localizeCalendar(currentCalendar, locale);
        minCalendar = localizeCalendar(minCalendar, locale);
        maxCalendar = localizeCalendar(maxCalendar, locale);
    }

    /**
     * Null yields a calendar at the current time; otherwise a new calendar for the locale takes
     * the old instant, so the moment survives while locale-dependent rules follow the new locale.
     */
    private Calendar localizeCalendar(Calendar oldCalendar, Locale locale) {
        if (oldCalendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = oldCalendar.getTimeInMillis();
            Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeMillis);
            return newCalendar;
        }
    }

    /**
     * Carries the current, minimum and maximum instants across state saving; the listener and
     * enabled state are not included.
     */
    private static class SavedState extends BaseSavedState {

        private long currentMillis = 0;
        private long minMillis = 0;
        private long maxMillis = 0;

        private SavedState(Parcelable superState, long currentMillis, long minMillis, long maxMillis) {
            super(superState);
            this.currentMillis = currentMillis;
            this.minMillis = minMillis;
            this.maxMillis = maxMillis;
        }
        
        /**
         * The read order current, min, max has to match writeToParcel below, or the values land in
         * the wrong fields.
         */
        private SavedState(Parcel in) {
            super(in);
            currentMillis = in.readLong();
            minMillis = in.readLong();
            maxMillis = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(currentMillis);
            dest.writeLong(minMillis);
            dest.writeLong(maxMillis);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
            new Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
        };
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state and skips the wheels' saved states;
        // onRestoreInstanceState repositions the wheels from the restored instants instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, currentCalendar.getTimeInMillis(), minCalendar
                .getTimeInMillis(), maxCalendar.getTimeInMillis());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A null state or one of another class is ignored, leaving the picker as constructed.
        if (state == null || !(state instanceof SavedState)) {
            return;
        }
        SavedState dts = (SavedState)state;
        super.onRestoreInstanceState(dts.getSuperState());
        // The already registered date listener is kept after a restore.
        initialize(dts.currentMillis, dts.minMillis, dts.maxMillis, dateChangedListener);
        // If initialize left the selection at the stored instant, this returns at its equality
        // check; updateSpinners then sets the wheels' values from currentCalendar.
        setCurrentDate(dts.currentMillis);      
        updateSpinners();
    }

    /**
     * Initialize the state.
     * 
     * @param currentMillis
     *            the current date, clamped to the min and max dates
     * @param minMillis
     *            the minimal supported date
     * @param maxMillis
     *            the maximal supported date
     * @param onDateChangedListener
     *            the listener notified on date changes, may be null
     */
    public void initialize(long currentMillis, long minMillis, long maxMillis,
            OnDateChangedListener onDateChangedListener) {
        // The current instant is set first so the min and max setters can clamp it, and
        // initSpinners runs after both bounds so the day index uses the final minimum.
        currentCalendar.setTimeInMillis(currentMillis);
        setMinDate(minMillis);
        setMaxDate(maxMillis);
        initSpinners();
        // Stored last; until this line the previously registered listener remains in place.
        setOnDateChangedListener(onDateChangedListener);
    }

    public void setOnDateChangedListener(OnDateChangedListener callback) {
        dateChangedListener = callback;
    }

    private void initSpinners() {
        // Day, hour and minute all come from currentCalendar. Example: a selection two days after
        // the minimum's midnight at 14:05 gives 2, 14 and 5; updateSpinners derives the same
        // values through setValue.
        datePicker.setInitialValue(millisToDayIndex(currentCalendar.getTimeInMillis()));
        hourPicker.setInitialValue(currentCalendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setInitialValue(currentCalendar.get(Calendar.MINUTE));
    }

    private void updateSpinners() {
        datePicker.setValue(millisToDayIndex(currentCalendar.getTimeInMillis()));
        hourPicker.setValue(currentCalendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(currentCalendar.get(Calendar.MINUTE));
    }
    
    /**
     * Invokes the registered date change callback to notify client.
     */
    private void notifyDateChanged() {
        // Runs after currentCalendar has changed, so both the accessibility event, filled by
        // onPopulateAccessibilityEvent, and the listener see the new instant.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(currentCalendar.getTimeInMillis());
        }
    }
}
