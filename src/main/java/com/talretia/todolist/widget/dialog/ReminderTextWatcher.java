/*
 * Clears the error on one TextInputLayout after any edit of its field. ReminderDialog attaches one
 * each to its date, time and repeat count fields.
 */
package com.talretia.todolist.widget.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

class ReminderTextWatcher implements TextWatcher {
    public final TextInputLayout layout;

    public ReminderTextWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    /**
     * The before and during hooks are left empty, and only the finished edit triggers the
     * clearing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public final void afterTextChanged(Editable s) {
        layout.setError(null);//set error to null to clear error icon
    }
}
