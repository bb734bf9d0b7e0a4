/*
 * Holds an input dialog's views: a LinearLayout container, the TextInputEditText where text is
 * typed, and the TextInputLayout around it; the container doubles as the binding root.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogInputBinding implements ViewBinding {

    public final LinearLayout container;

    public final TextInputEditText inputEdit;

    public final TextInputLayout inputLayout;

    public DialogInputBinding(LinearLayout container, TextInputEditText inputEdit, TextInputLayout inputLayout) {
        this.container = container;
        this.inputEdit = inputEdit;
        this.inputLayout = inputLayout;
    }

    /**
     * Returns the container field, since there is no separate root field.
     */
    @Override
    public LinearLayout getRoot() {
        return container;
    }
}
