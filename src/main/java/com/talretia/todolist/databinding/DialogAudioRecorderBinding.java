/*
 * Holds the recorder dialog's views, a LinearLayout root, cancel and stop buttons and a timer
 * text, all fixed at construction.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class DialogAudioRecorderBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialButton cancelButton;

    public final MaterialButton stopButton;

    public final TextView timerText;

    /**
     * Both buttons are MaterialButtons, so swapping cancelButton and stopButton in the call still
     * compiles.
     */
    public DialogAudioRecorderBinding(LinearLayout rootView, MaterialButton cancelButton, MaterialButton stopButton, TextView timerText) {
        this.root = rootView;
        this.cancelButton = cancelButton;
        this.stopButton = stopButton;
        this.timerText = timerText;
    }

    /**
     * A covariant override, so callers get the root as a LinearLayout and can add or lay out
     * children without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
