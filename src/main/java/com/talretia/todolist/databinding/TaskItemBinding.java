/*
 * Holds one task row's views as final fields: the RelativeLayout root, titleText and descText, the
 * check box, and the Material texts reminderText and imageCountText.
 */
package com.talretia.todolist.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class TaskItemBinding implements ViewBinding {

    public final RelativeLayout root;

    public final MaterialTextView reminderText;

    public final AppCompatCheckBox checkBox;

    public final TextView descText;

    public final MaterialTextView imageCountText;

    public final TextView titleText;

    public TaskItemBinding(RelativeLayout rootView, MaterialTextView reminderText, AppCompatCheckBox checkBox,
                           TextView descText, MaterialTextView imageCountText, TextView titleText) {
        this.root = rootView;
        this.reminderText = reminderText;
        this.checkBox = checkBox;
        this.descText = descText;
        this.imageCountText = imageCountText;
        this.titleText = titleText;
    }

    /**
     * Returns the RelativeLayout type itself, so callers get the row's root without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
