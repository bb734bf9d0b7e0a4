/*
 * Binds a label and an AutoGridLayout of checkboxes; it stores no root field and takes the root
 * from the label's parent instead.
 */
package com.talretia.todolist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.AutoGridLayout;

public final class DaysCheckboxesBinding implements ViewBinding {

    public final AutoGridLayout checkboxes;

    public final TextView label;

    public DaysCheckboxesBinding(TextView label, AutoGridLayout checkboxes) {
        this.checkboxes = checkboxes;
        this.label = label;
    }

    /**
     * The included layout's root, which holds the label and the checkboxes.
     */
    @Override
    public View getRoot() {
        // A label without a parent makes this return null.
        return (View) label.getParent();
    }
}
