/*
 * Applies the date chosen in the picker to the reminder dialog's shared Calendar and writes the
 * result into the alarm's trigger time. The date field then shows the date as yyyy/MM/dd. Only
 * year, month and day are set, so an hour and minute chosen earlier through the time listener are
 * kept.
 */
package com.talretia.todolist.widget.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Listener for date selection from DatePicker dialog.
 */
public final class ReminderDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ReminderDialog reminder;

    public ReminderDateSetListener(ReminderDialog reminder) {
        this.reminder = reminder;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = reminder.calendar;
        calendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based like Calendar.MONTH, so it is stored without
        // adjustment.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The trigger time is recomputed from the whole calendar, so it combines this date with
        // the time fields the calendar already holds.
        reminder.alarm.alarmTimeMillis = calendar.getTimeInMillis();
        TextView dateView = reminder.binding.dateText;
        Date date = calendar.getTime();
        dateView.setText(date == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(date));
    }
}
