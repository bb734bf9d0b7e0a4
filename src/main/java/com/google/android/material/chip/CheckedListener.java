package com.google.android.material.chip;

import android.view.View;
import android.widget.CompoundButton;

import com.talretia.todolist.widget.dialog.ReminderDialog;

/**
 * Here code selects the branch. Code 1 listens to the week-day boxes of ReminderDialog: any change
 * hides the "Please select days" error.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int code;

    public CheckedListener(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (code) {
            case 1:
                ((ReminderDialog) target).binding.daysCheckboxes.label.setVisibility(View.GONE);
                break;
        }
    }
}
