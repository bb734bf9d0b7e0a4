/*
 * Holds a progress dialog's views, a LinearLayout root, a cancel button and a
 * LinearProgressIndicator, each assigned once in the constructor.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DialogLinearPindicatorBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialButton cancelButton;

    public final LinearProgressIndicator progressBar;

    /**
     * Each argument has a distinct type, so a misordered call fails to compile, unlike bindings
     * with several views of one type.
     */
    public DialogLinearPindicatorBinding(LinearLayout rootView, MaterialButton cancelButton, LinearProgressIndicator progressBar) {
        this.root = rootView;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
