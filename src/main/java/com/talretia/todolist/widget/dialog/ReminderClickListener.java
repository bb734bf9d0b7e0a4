/*
 * Handles every button of the reminder dialog through one listener whose action code is chosen at
 * construction. Codes 0–3 open the shared date or time picker, and codes 1 and 3 also clear that
 * field's error first. Code 4 validates the form, fills the dialog's Alarm with repeat settings
 * and hands it to the dialog's listener. Any other code closes the dialog without saving.
 */
package com.talretia.todolist.widget.dialog;

import android.view.View;
import android.widget.CheckBox;

import com.talretia.todolist.dto.Alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReminderClickListener implements View.OnClickListener {
    public final int action;
    public final ReminderDialog dialog;

    public ReminderClickListener(ReminderDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ReminderDialog dialog;
        switch (action) {
            case 0:
                dialog = this.dialog;
                dialog.getDatePickerDialog().show();
                return;
            case 1:
                dialog = this.dialog;
                dialog.binding.dateLayout.setError(null);
                dialog.getDatePickerDialog().show();
                return;
            case 2:
                dialog = this.dialog;
                dialog.getTimePickerDialog().show();
                return;
            case 3:
                dialog = this.dialog;
                dialog.binding.timeLayout.setError(null);
                dialog.getTimePickerDialog().show();
                return;
            case 4:
                dialog = this.dialog;
                Alarm alarm = dialog.alarm;
                // Validation stops at the first failing check, so only one field shows an error
                // per click. The order is date, time, repeat count, then interval value.
                if (dialog.binding.dateText.getText().toString().isEmpty()) {
                    dialog.binding.dateLayout.setError("Required");
                } else if (dialog.binding.timeText.getText().toString().isEmpty()) {
                    dialog.binding.timeLayout.setError("Required");
                } else if (alarm.repeating && dialog.binding.repeatCountText.getText().toString().isEmpty()) {
                    dialog.binding.repeatCountTextLayout.setError("Required");
                } else if (alarm.repeating && (dialog.getIntervalValue() == null || dialog.getIntervalValue() <= 0)) {
                    dialog.binding.repeatCountTextLayout.setError("Please enter a valid number");
                } else {
                    List<String> days = null;
                    // Weekday selection applies only to a repeating alarm whose unit is exactly
                    // "Day(s)". For that unit at least one checkbox must be ticked, or the label
                    // shows a prompt and nothing is saved.
                    if (alarm.repeating && "Day(s)".equals(alarm.repeatUnit)) {
                        days = new ArrayList<>(7);
                        for (int i = 0; i < dialog.binding.daysCheckboxes.checkboxes.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) dialog.binding.daysCheckboxes.checkboxes.getChildAt(i);
                            if (checkBox.isChecked()) {
                                // The stored day names are the checkbox labels trimmed of
                                // surrounding whitespace, so changing the label text changes what
                                // is saved in daysIncluded.
                                days.add(checkBox.getText().toString().trim());
                            }
                        }
                        if (days.isEmpty()) {
                            dialog.binding.daysCheckboxes.label.setVisibility(View.VISIBLE);
                            dialog.binding.daysCheckboxes.label.setText("Please select days");
                            return;
                        }
                    }
                    // With no result listener the validated form is neither saved nor dismissed,
                    // and the click has no visible effect.
                    if (dialog.listener != null) {
                        alarm.repeatType = 1;
                        if (alarm.repeating) {
                            alarm.repeatCount = dialog.getIntervalValue();
                            if (days != null && !days.isEmpty()) {
                                // Joins the days with commas and no trailing separator. Two ticked
                                // boxes labelled X and Y give "X,Y".
                                StringBuilder result = new StringBuilder();
                                for (final Iterator<String> iterator = days.iterator(); iterator.hasNext(); ) {
                                    result.append(iterator.next());
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    result.append(",");
                                }
                                alarm.daysIncluded = result.toString();
                            } else {
                                alarm.daysIncluded = null;
                            }
                            // The interval uses fixed lengths: a day is 86,400,000 ms, a month 30
                            // days and a year 365 days. For example, a count of 2 with "Week(s)"
                            // gives 7·86,400,000·2 = 1,209,600,000 ms. The 1000L literal makes
                            // each product a long multiplication. A unit not listed here, such as
                            // the "(Date sensitive)" ones, stores 0.
                            switch (alarm.repeatUnit) {
                                case "Day(s)":
                                    alarm.repeatIntervalMillis = 24 * 3600 * 1000L * alarm.repeatCount;
                                    break;
                                case "Week(s)":
                                    alarm.repeatIntervalMillis = 7 * 24 * 3600 * 1000L * alarm.repeatCount;
                                    break;
                                case "Month(s)":
                                    alarm.repeatIntervalMillis = 30 * 24 * 3600 * 1000L * alarm.repeatCount;
                                    break;
                                case "Year(s)":
                                    alarm.repeatIntervalMillis = 365 * 24 * 3600 * 1000L * alarm.repeatCount;
                                    break;
                                default:
                                    alarm.repeatIntervalMillis = 0L;
                            }
                        } else {
                            // A one-off alarm carries a null interval and null days, not 0, which
                            // keeps it distinct from a repeating alarm whose unit matched no case.
                            alarm.repeatIntervalMillis = null;
                            alarm.daysIncluded = null;
                        }
                        dialog.listener.onResult(alarm);
                        dialog.dismiss();
                    }
                }
                return;
            default:
                dialog = this.dialog;
                dialog.dismiss();
        }
    }
}
