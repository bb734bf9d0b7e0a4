/*
 * Holds the reminder dialog's views in final fields set by the constructor, and getRoot returns
 * the ScrollView given as rootView. The week-day boxes come as a nested DaysCheckboxesBinding
 * rather than as a flat view, so callers reach them through daysCheckboxes.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogReminderBinding implements ViewBinding {

    public final ScrollView root;

    public final MaterialButton cancelButton;

    public final TextInputLayout dateLayout;

    public final TextInputEditText dateText;

    /**
     * Its label is the text that CheckedListener code 1 sets to View.GONE whenever a day box
     * changes.
     */
    public final DaysCheckboxesBinding daysCheckboxes;

    public final MaterialButton saveButton;

    public final TextInputEditText repeatCountText;

    public final TextInputLayout repeatCountTextLayout;

    public final TextInputLayout repeatTypeLayout;

    public final MaterialAutoCompleteTextView repeatTypeMenu;

    public final TextInputLayout repeatUnitLayout;

    public final MaterialAutoCompleteTextView repeatUnitMenu;

    public final LinearLayout repeatUnitRoot;

    public final TextInputLayout timeLayout;

    public final TextInputEditText timeText;

    /**
     * Arguments are stored in order with no checks. Several neighbours share a type, such as
     * dateLayout and timeLayout or dateText and timeText, so swapping them would compile and bind
     * the wrong views.
     */
    public DialogReminderBinding(ScrollView rootView, MaterialButton cancelButton, TextInputLayout dateLayout,
                                 TextInputEditText dateText, DaysCheckboxesBinding daysCheckboxes,
                                 MaterialButton saveButton, TextInputEditText repeatCountText,
                                 TextInputLayout repeatCountTextLayout, TextInputLayout repeatTypeLayout,
                                 MaterialAutoCompleteTextView repeatTypeMenu, TextInputLayout repeatUnitLayout,
                                 MaterialAutoCompleteTextView repeatUnitMenu, LinearLayout repeatUnitRoot,
                                 TextInputLayout timeLayout, TextInputEditText timeText) {
        this.root = rootView;
        this.cancelButton = cancelButton;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.daysCheckboxes = daysCheckboxes;
        this.saveButton = saveButton;
        this.repeatCountText = repeatCountText;
        this.repeatCountTextLayout = repeatCountTextLayout;
        this.repeatTypeLayout = repeatTypeLayout;
        this.repeatTypeMenu = repeatTypeMenu;
        this.repeatUnitLayout = repeatUnitLayout;
        this.repeatUnitMenu = repeatUnitMenu;
        this.repeatUnitRoot = repeatUnitRoot;
        this.timeLayout = timeLayout;
        this.timeText = timeText;
    }

    /**
     * Returns the stored ScrollView on every call, and it is the view the dialog's content hangs
     * from.
     */
    @Override
    public ScrollView getRoot() {
        return root;
    }
}
