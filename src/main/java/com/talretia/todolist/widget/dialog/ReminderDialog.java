/*
 * Edits a reminder Alarm: a date and time chosen with platform pickers, whether and how it
 * repeats, and a set of day checkboxes. onCreate checks every required view and links the fields
 * by numeric code to ReminderClickListener, ReminderItemClickListener and ReminderTextWatcher.
 * onStart refills the fields from alarm each time the dialog starts. alarm and prefs must be set
 * before the dialog is shown, and calendar before either picker getter is called, since each of
 * these reads them.
 */
package com.talretia.todolist.widget.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talretia.todolist.R;
import com.talretia.todolist.TaskSaveCallback;
import com.talretia.todolist.databinding.DaysCheckboxesBinding;
import com.talretia.todolist.databinding.DialogReminderBinding;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.util.TodoUtils;
import com.talretia.todolist.widget.ui.AutoGridLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderDialog extends AppCompatDialog {

    public DialogReminderBinding binding;
    public TaskSaveCallback callback;
    public Alarm alarm;
    /**
     * Gives the pickers their starting date and time, and is read only when each picker is first
     * built.
     */
    public Calendar calendar;
    /**
     * Cached after the first getDatePickerDialog call, and timePicker is cached the same way by
     * getTimePickerDialog.
     */
    public DatePickerDialog datePicker;
    public TimePickerDialog timePicker;
    public Prefs prefs;
    public SimpleRunner<Alarm> listener;

    public ReminderDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the window size is set after setContentView below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reminder, null, false);
        // id holds ids looked up in root, daysId those in daysView, so each exception names the
        // first missing view with the right resources.
        int id = R.id.cancel_button;
        MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.cancel_button);
        if (cancelButton != null) {
            id = R.id.date_layout;
            TextInputLayout dateLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.date_layout);
            if (dateLayout != null) {
                id = R.id.date_text;
                TextInputEditText dateText = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.date_text);
                if (dateText != null) {
                    // The days section is a nested layout, so its children are looked up inside
                    // daysView, not root.
                    id = R.id.days_checkboxes;
                    View daysView = ViewBindings.findChildViewById(root, R.id.days_checkboxes);
                    if (daysView != null) {
                        int daysId = R.id.days_checkboxes_label;
                        TextView daysLabel = (TextView) ViewBindings.findChildViewById(daysView, R.id.days_checkboxes_label);
                        if (daysLabel != null) {
                            daysId = R.id.rv_checkboxes;
                            AutoGridLayout daysCheckboxGrid = (AutoGridLayout) ViewBindings.findChildViewById(daysView, R.id.rv_checkboxes);
                            if (daysCheckboxGrid != null) {
                                // Holds only the label and the checkbox grid of the days section.
                                DaysCheckboxesBinding daysCheckboxes = new DaysCheckboxesBinding(daysLabel, daysCheckboxGrid);
                                id = R.id.s_save_button;
                                MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.s_save_button);
                                if (saveButton != null) {
                                    id = R.id.repeat_count_text;
                                    TextInputEditText repeatCountText = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.repeat_count_text);
                                    if (repeatCountText != null) {
                                        id = R.id.repeat_count_text_layout;
                                        TextInputLayout repeatCountTextLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.repeat_count_text_layout);
                                        if (repeatCountTextLayout != null) {
                                            id = R.id.repeat_type_layout;
                                            TextInputLayout repeatTypeLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.repeat_type_layout);
                                            if (repeatTypeLayout != null) {
                                                id = R.id.repeat_type_menu;
                                                MaterialAutoCompleteTextView repeatTypeMenu = (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(root, R.id.repeat_type_menu);
                                                if (repeatTypeMenu != null) {
                                                    id = R.id.repeat_unit_menu_layout;
                                                    TextInputLayout repeatUnitLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.repeat_unit_menu_layout);
                                                    if (repeatUnitLayout != null) {
                                                        id = R.id.repeat_unit_menu;
                                                        MaterialAutoCompleteTextView repeatUnitMenu = (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(root, R.id.repeat_unit_menu);
                                                        if (repeatUnitMenu != null) {
                                                            id = R.id.repeat_unit_menu_root;
                                                            LinearLayout repeatUnitRoot = (LinearLayout) ViewBindings.findChildViewById(root, R.id.repeat_unit_menu_root);
                                                            if (repeatUnitRoot != null) {
                                                                id = R.id.time_layout;
                                                                TextInputLayout timeLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.time_layout);
                                                                if (timeLayout != null) {
                                                                    id = R.id.time_text;
                                                                    TextInputEditText timeText = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.time_text);
                                                                    if (timeText != null) {
                                                                        // The layout's root must be a ScrollView for this
                                                                        // cast to succeed.
                                                                        ScrollView scrollView = (ScrollView) root;
                                                                        binding = new DialogReminderBinding(scrollView, cancelButton,
                                                                                dateLayout, dateText,
                                                                                daysCheckboxes, saveButton,
                                                                                repeatCountText, repeatCountTextLayout,
                                                                                repeatTypeLayout, repeatTypeMenu,
                                                                                repeatUnitLayout, repeatUnitMenu, repeatUnitRoot,
                                                                                timeLayout, timeText);
                                                                        setContentView(scrollView);
                                                                        setTitle("Reminder");
                                                                        // Makes the window full width and only as tall as
                                                                        // its content.
                                                                        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        // Both menus list fixed values from Alarm. onStart
                                                                        // writes text into them with filtering off, so each
                                                                        // dropdown still offers its full list.
                                                                        binding.repeatTypeMenu.setAdapter(new ArrayAdapter<>(getContext(), R.layout.list_menu_item, Alarm.REPEAT_TYPES));
                                                                        binding.repeatUnitMenu.setAdapter(new ArrayAdapter<>(getContext(), R.layout.list_menu_item, Alarm.REPEAT_UNITS));
                                                                        // Each watcher clears the error on its own layout
                                                                        // once its field's text changes, so an error on that
                                                                        // field disappears as soon as the user edits it.
                                                                        binding.dateText.addTextChangedListener(new ReminderTextWatcher(binding.dateLayout));
                                                                        // ReminderClickListener codes are 0 for the date
                                                                        // icon, 1 for the date field, 2 for the time icon, 3
                                                                        // for the time field, 4 for save and 5 for cancel.
                                                                        // ReminderItemClickListener gets 0 for the repeat
                                                                        // type menu and 1 for the unit menu.
                                                                        binding.dateLayout.setEndIconOnClickListener(new ReminderClickListener(this, 0));
                                                                        binding.dateText.setOnClickListener(new ReminderClickListener(this, 1));
                                                                        binding.timeText.addTextChangedListener(new ReminderTextWatcher(binding.timeLayout));
                                                                        binding.timeLayout.setEndIconOnClickListener(new ReminderClickListener(this, 2));
                                                                        binding.timeText.setOnClickListener(new ReminderClickListener(this, 3));
                                                                        binding.repeatTypeMenu.setOnItemClickListener(new ReminderItemClickListener(this, 0));
                                                                        binding.repeatCountText.addTextChangedListener(new ReminderTextWatcher(binding.repeatCountTextLayout));
                                                                        binding.repeatUnitMenu.setOnItemClickListener(new ReminderItemClickListener(this, 1));
                                                                        binding.saveButton.setOnClickListener(new ReminderClickListener(this, 4));
                                                                        binding.cancelButton.setOnClickListener(new ReminderClickListener(this, 5));
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // a view of the dialog itself is missing
                                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
                            }
                        }
                        // Reached when a child of the days sub-layout is missing; daysId holds that
                        // child's id.
                        throw new NullPointerException("Missing required view with ID: ".concat(daysView.getResources().getResourceName(daysId)));
                    }
                }
            }
        }
        // Reached when the cancel button, a date view or the days section itself is missing, and
        // id names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Returns the cached picker, building it on the first call from calendar's year, month and
     * day. Calendar and DatePickerDialog both count months from zero, so the month passes through
     * unchanged.
     */
    public final DatePickerDialog getDatePickerDialog() {
        Calendar activeCalendar = calendar;
        if (datePicker == null) {
            datePicker = new DatePickerDialog(getContext(), new ReminderDateSetListener(this),
                    activeCalendar.get(Calendar.YEAR), activeCalendar.get(Calendar.MONTH),
                    activeCalendar.get(Calendar.DAY_OF_MONTH));
        }
        return datePicker;
    }

    /**
     * Parses the repeat count field and returns null, after printing the stack trace, for any text
     * that is not a plain int. For example, "3" gives 3, while "", " 3", "2.5" and values beyond
     * int range all give null, so callers must handle null.
     */
    public final Integer getIntervalValue() {
        try {
            return Integer.parseInt(binding.repeatCountText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like getDatePickerDialog, but takes hour and minute from calendar and the 12- or
     * 24-hour clock from prefs at first creation. A later change of that setting does not reach
     * the cached picker.
     */
    public final TimePickerDialog getTimePickerDialog() {
        Calendar activeCalendar = calendar;
        if (timePicker == null) {
            timePicker = new TimePickerDialog(getContext(), new ReminderTimeSetListener(this),
                    activeCalendar.get(Calendar.HOUR_OF_DAY),
                    activeCalendar.get(Calendar.MINUTE),
                    prefs.isTwentyFourHourTimeFormat());
        }
        return timePicker;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Applied to the unit menu only when the unit is one of the two date-sensitive ones.
        String helperText = "";
        Long alarmTime = alarm.alarmTimeMillis;
        // A null alarm time gives empty date text. Otherwise the date is formatted as yyyy/MM/dd
        // in the default time zone and locale.
        binding.dateText.setText(alarmTime == null ? "" : (new SimpleDateFormat("yyyy/MM/dd").format(new Date(alarmTime))));
        binding.timeText.setText(TodoUtils.formatTime(alarm.alarmTimeMillis, prefs.isTwentyFourHourTimeFormat()));
        binding.repeatTypeMenu.setText(alarm.repeating ? "Repeat" : "Don't Repeat", false);
        // Shown as decimal text, which getIntervalValue later parses back from the same field.
        binding.repeatCountText.setText(alarm.repeatCount.toString());
        binding.repeatUnitMenu.setText(alarm.repeatUnit, false);
        List<String> selectedDays = null;
        String daysIncluded = alarm.daysIncluded;
        // With a null or empty string the whole loop is skipped, so the checkboxes keep their
        // current state and get no listener.
        if (daysIncluded != null && !daysIncluded.isEmpty()) {
            // Split on commas without trimming, so an entry keeps any spaces around it, and a
            // checkbox is checked only when the list holds an entry equal to its text.
            selectedDays = Arrays.asList(alarm.daysIncluded.split(","));
        }
        if (selectedDays != null) {
            for (int i = 0; i < binding.daysCheckboxes.checkboxes.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) binding.daysCheckboxes.checkboxes.getChildAt(i);
                checkBox.setChecked(selectedDays.indexOf(checkBox.getText()) >= 0);
                // The listener is attached after setChecked, so restoring the state from the alarm
                // does not fire it.
                checkBox.setOnCheckedChangeListener(new com.google.android.material.chip.CheckedListener(this, 1));
            }
        }
        // The unit row shows only for repeating alarms. The checkbox grid shows only for the
        // "Day(s)" unit, whether or not the alarm repeats.
        binding.repeatUnitRoot.setVisibility(alarm.repeating ? View.VISIBLE : View.GONE);
        binding.daysCheckboxes.checkboxes.setVisibility("Day(s)".equals(alarm.repeatUnit) ? View.VISIBLE : View.GONE);
        // A non-repeating alarm gets no helper text.
        if (!alarm.repeating) {
            return;
        }
        // This check lets only the two date-sensitive units reach the switch, so one of its cases
        // always sets helperText before it is used.
        if ("Month(s) (Date sensitive)".equals(alarm.repeatUnit)
                || "Year(s) (Date sensitive)".equals(alarm.repeatUnit)) {
            TextInputLayout repeatUnitMenuLayout = binding.repeatUnitLayout;
            switch (alarm.repeatUnit) {
                case "Month(s) (Date sensitive)":
                    helperText = "Alarm will be triggered on the scheduled day or will be skipped in case if scheduled date (30, 31) doesn't exist in a month.";
                    break;
                case "Year(s) (Date sensitive)":
                    helperText = "Alarm will be triggered on the scheduled day or will be skipped in case if scheduled date (29 Feb of leap year) doesn't exist in a year.";
                    break;
            }
            // Helper text is set only here, so other units keep whatever helper text the layout
            // already has.
            repeatUnitMenuLayout.setHelperText(helperText);
        }
    }
}
