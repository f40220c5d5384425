/*
 * Shows two hour-and-minute pairs of number wheels, filled from two millisecond timestamps, and
 * reports all four values together whenever any wheel moves. The constructor reads the hour and
 * minute of each timestamp into the four int fields. It then inflates the layout and gives each
 * wheel its range, starting value and listener. Each of the four change listeners copies its own
 * wheel's value into the matching field, then calls onDateTimeChanged, which passes the whole
 * current set to the registered listener. The class is also the wheels' formatter, so every shown
 * value is padded to two digits.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.taldetec.yundong.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout implements
        NumberPicker.Formatter {
    private OnDateTimeChangedListener mOnDateTimeChangedListener;
    /**
     * Listener for the first hour wheel: it stores that wheel's value in mHour1 and then reports
     * all four fields, so the other three are sent with their last known values.
     */
    private NumberPicker.OnValueChangeListener mOnHourChangedListener1 = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mHour1 = mHourSpinner1.getValue();
            onDateTimeChanged();
        }
    };
    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener1 = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMinute1 = mMinuteSpinner1.getValue();
            onDateTimeChanged();
        }
    };
    private NumberPicker.OnValueChangeListener mOnHourChangedListener2 = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mHour2 = mHourSpinner2.getValue();
            onDateTimeChanged();
        }
    };
    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener2 = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMinute2 = mMinuteSpinner2.getValue();
            onDateTimeChanged();
        }
    };
    /**
     * Used only to split the two input timestamps into hour and minute in the constructor; later
     * wheel changes never touch these calendars.
     */
    private Calendar mDate1 = Calendar.getInstance();
    private Calendar mDate2 = Calendar.getInstance();
    /**
     * The current selection, kept in step by the four listeners; these are the values the callback
     * receives.
     */
    private int mHour1, mMinute1, mHour2, mMinute2;
    private final NumberPicker mHourSpinner1, mMinuteSpinner1, mHourSpinner2,
            mMinuteSpinner2;

    public DateTimePicker(Context context, long date1, long date2) {
        super(context);
        mDate1.setTimeInMillis(date1);
        mDate2.setTimeInMillis(date2);
        // HOUR_OF_DAY gives 0 to 23, matching the hour wheels' range; for example, 1:05 PM gives
        // 13 and 5.
        mHour1 = mDate1.get(Calendar.HOUR_OF_DAY);
        mMinute1 = mDate1.get(Calendar.MINUTE);
        mHour2 = mDate2.get(Calendar.HOUR_OF_DAY);
        mMinute2 = mDate2.get(Calendar.MINUTE);
        // The layout must be inflated into this view first, because the findViewById calls below
        // look the wheels up inside it.
        inflate(context, R.layout.dialog_choose_date, this);

        mHourSpinner1 = findViewById(R.id.np_hour1);
        mHourSpinner1.setFormatter(this);
        mHourSpinner1.setMaxValue(23);
        mHourSpinner1.setMinValue(0);
        // The range is set before the value, so the starting hour falls within 0 to 23.
        mHourSpinner1.setValue(mHour1);
        mHourSpinner1.setOnValueChangedListener(mOnHourChangedListener1);
        mMinuteSpinner1 = findViewById(R.id.np_minute1);

        mMinuteSpinner1.setFormatter(this);

        mMinuteSpinner1.setMaxValue(59);
        mMinuteSpinner1.setMinValue(0);
        mMinuteSpinner1.setValue(mMinute1);
        mMinuteSpinner1.setOnValueChangedListener(mOnMinuteChangedListener1);

        mHourSpinner2 = findViewById(R.id.np_hour2);
        mHourSpinner2.setFormatter(this);
        mHourSpinner2.setMaxValue(23);
        mHourSpinner2.setMinValue(0);
        mHourSpinner2.setValue(mHour2);
        mHourSpinner2.setOnValueChangedListener(mOnHourChangedListener2);
        mMinuteSpinner2 = findViewById(R.id.np_minute2);

        mMinuteSpinner2.setFormatter(this);

        mMinuteSpinner2.setMaxValue(59);
        mMinuteSpinner2.setMinValue(0);
        mMinuteSpinner2.setValue(mMinute2);
        mMinuteSpinner2.setOnValueChangedListener(mOnMinuteChangedListener2);
    }

    /**
     * Set the callback that is called whenever one of the pickers changes.
     *
     * @param callback the callback, if null will do nothing
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * Reports the current hours and minutes to the listener
     */
    private void onDateTimeChanged() {
        // With no listener registered, a wheel change is stored in the fields but not reported
        // anywhere.
        if (mOnDateTimeChangedListener != null) {
            mOnDateTimeChangedListener.onDateTimeChanged(this, mHour1,
                    mMinute1, mHour2, mMinute2);
        }
    }

    @Override
    public String format(int value) {
        // Pads single digits with a leading zero: 5 becomes "05" and 12 stays "12".
        String text = String.valueOf(value);
        if (value < 10) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * 时间选择变化时被调的callBack
     */
    public interface OnDateTimeChangedListener {
        /**
         * Receives both pairs at once, first hour and minute and then second hour and minute, with
         * hours from 0 to 23.
         */
        public void onDateTimeChanged(DateTimePicker view, int hourOfDay1,
                                      int minute1, int hourOfDay2, int minute2);
    }

}
