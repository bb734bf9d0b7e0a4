/*
 * Applies the hour and minute chosen in the picker to the reminder dialog's shared Calendar, then
 * updates the alarm's trigger time and the time field. The time is shown in 24-hour or 12-hour
 * form according to the app's preference.
 */
package com.talretia.todolist.widget.dialog;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Listener for time selection from TimePicker dialog.
 */
public final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ReminderDialog reminder;

    public ReminderTimeSetListener(ReminderDialog reminder) {
        this.reminder = reminder;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ReminderDialog reminder = this.reminder;
        Calendar calendar = reminder.calendar;
        // Only the hour and minute change. The date set by the date listener stays, and seconds
        // and milliseconds keep whatever the calendar already held.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        reminder.alarm.alarmTimeMillis = calendar.getTimeInMillis();
        TextView timeView = reminder.binding.timeText;
        Date date = calendar.getTime();
        timeView.setText(formatTime(date, reminder.prefs.isTwentyFourHourTimeFormat()));
    }

    /**
     * Formats date to time string based on 24-hour or 12-hour format.
     */
    private static String formatTime(Date date, boolean twentyFourHourFormat) {
        // At 14:05, "HH:mm" gives "14:05", while "hh:mm a" gives "02:05" followed by the default
        // locale's PM marker.
        String pattern = twentyFourHourFormat
                ? "HH:mm"
                : "hh:mm a";
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
