/*
 * Dialog around a DateTimePicker that lets the user choose a start and an end time of day and
 * returns both as millisecond timestamps. The constructor builds the picker from the two given
 * timestamps and wires its change callback to copy the chosen hours and minutes into two
 * calendars. It then loads those calendars from the same timestamps and shows both as formatted
 * times in the two title lines. OK passes the calendars' current millis to the set listener, and
 * cancel only closes the dialog.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldetec.yundong.R;

import java.util.Calendar;

public class DateTimePickerDialog extends BaseDialog implements
        DialogInterface.OnClickListener {

    private DateTimePicker mDateTimePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    /**
     * Holds the full date of each input; picker changes replace only hour, minute and second, so
     * the day part stays as given.
     */
    private Calendar mDate1 = Calendar.getInstance();
    private Calendar mDate2 = Calendar.getInstance();

    public DateTimePickerDialog(Context context, int theme, long date1,
                                long date2) {

        super(context, theme);
        mDateTimePicker = new DateTimePicker(context, date1, date2);
        setContentView(mDateTimePicker);
        setDialogHeight(0.59f);

        mDateTimePicker
                .setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
                    @Override
                    public void onDateTimeChanged(DateTimePicker view,
                                                  int hourOfDay1, int minute1, int hourOfDay2, int minute2) {
                        mDate1.set(Calendar.HOUR_OF_DAY, hourOfDay1);
                        mDate1.set(Calendar.MINUTE, minute1);
                        // Seconds are zeroed so that a picked 08:30 gives exactly 08:30:00;
                        // milliseconds keep whatever value the input had.
                        mDate1.set(Calendar.SECOND, 0);

                        mDate2.set(Calendar.HOUR_OF_DAY, hourOfDay2);
                        mDate2.set(Calendar.MINUTE, minute2);
                        mDate2.set(Calendar.SECOND, 0);

                        updateTitle(mDate1.getTimeInMillis(),
                                mDate2.getTimeInMillis());
                    }
                });
        ((Button) findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, OK just closes the dialog and the choice is not
                // passed on.
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.OnDateTimeSet(mDate1.getTimeInMillis(),
                            mDate2.getTimeInMillis());
                }
                dismiss();
            }
        });
        // Loaded after the listener is wired; until a wheel moves, OK returns these input values
        // unchanged, seconds included.
        mDate1.setTimeInMillis(date1);
        mDate2.setTimeInMillis(date2);
        updateTitle(mDate1.getTimeInMillis(), mDate2.getTimeInMillis());
    }

    /**
     * Set the callback that will be called when the date is set.
     *
     * @param callBack How you get the calling of the DateAndTimePicker.
     */
    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    /**
     * Called from the constructor and on every wheel change, so the two titles follow the
     * calendars' current times.
     */
    private void updateTitle(long date1, long date2) {
        // FORMAT_SHOW_TIME is passed to DateUtils.formatDateTime for both title lines.
        int flag = DateUtils.FORMAT_SHOW_TIME;
        ((TextView) findViewById(R.id.title_text1)).setText(DateUtils
                .formatDateTime(getContext(), date1, flag));
        ((TextView) findViewById(R.id.title_text2)).setText(DateUtils
                .formatDateTime(getContext(), date2, flag));
    }

    /**
     * Required by DialogInterface.OnClickListener; the buttons use their own View listeners, so
     * this body is empty.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    public interface OnDateTimeSetListener {
        /**
         * Start and end in milliseconds, in the order of the constructor's date1 and date2.
         */
        public void OnDateTimeSet(long startTime, long endTime);
    }

}
