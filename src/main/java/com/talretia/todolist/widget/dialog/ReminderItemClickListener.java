package com.talretia.todolist.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.talretia.todolist.dto.Alarm;

/**
 * Action 0 handles the repeat-type list; any other action handles the repeat-unit list.
 */
public final class ReminderItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final ReminderDialog dialog;

    public ReminderItemClickListener(ReminderDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ReminderDialog dialog;
        switch (action) {
            case 0:
                dialog = this.dialog;
                Alarm alarm = dialog.alarm;
                // Repeat is enabled only when the chosen entry is exactly "Repeat".
                alarm.repeating = Alarm.REPEAT_TYPES.get(pos).equals("Repeat");
                // Position 0 hides the repeat options; every other position shows them.
                dialog.binding.repeatUnitRoot.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                if (pos == 1) {
                    dialog.binding.dateLayout.setError(null);
                    dialog.binding.timeLayout.setError(null);
                }
                return;
            default:
                dialog = this.dialog;
                dialog.alarm.repeatUnit = (String) Alarm.REPEAT_UNITS.get(pos);
                // Cleared first, so switching away from a date-sensitive unit removes the old
                // message.
                dialog.binding.repeatUnitLayout.setHelperText("");
                if ("Month(s) (Date sensitive)".equals(dialog.alarm.repeatUnit) || "Year(s) (Date sensitive)".equals(dialog.alarm.repeatUnit)) {
                    String helpMessage = "";
                    if (dialog.alarm.repeatUnit != null) {
                        switch (dialog.alarm.repeatUnit) {
                            case "Month(s) (Date sensitive)":
                                helpMessage = "Alarm will be triggered on the scheduled day or will be skipped in case if scheduled date (30, 31) doesn't exist in a month.";
                                break;
                            case "Year(s) (Date sensitive)":
                                helpMessage = "Alarm will be triggered on the scheduled day or will be skipped in case if scheduled date (29 Feb of leap year) doesn't exist in a year.";
                                break;
                        }
                    }
                    dialog.binding.repeatUnitLayout.setHelperText(helpMessage);
                }
                // The day checkboxes are shown only for Day(s), the only unit whose save checks
                // them.
                dialog.binding.daysCheckboxes.checkboxes.setVisibility("Day(s)".equals(dialog.alarm.repeatUnit) ? View.VISIBLE : View.GONE);
        }
    }
}
