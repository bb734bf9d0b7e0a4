/*
 * Holds a restore screen's views: a RelativeLayout root, a status text, and restore and cancel
 * buttons.
 */
package com.talretia.todolist.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FragmentDataRestoreBinding implements ViewBinding {

    public final RelativeLayout root;

    public final Button cancelButton;

    public final Button restoreButton;

    public final TextView statusText;

    /**
     * statusText comes first here, unlike the field order.
     */
    public FragmentDataRestoreBinding(RelativeLayout rootView, TextView statusText, Button restoreButton, Button cancelButton) {
        this.root = rootView;
        // cancelButton and restoreButton are both Buttons, so a caller passing them in field order
        // instead of parameter order swaps them without any error.
        this.cancelButton = cancelButton;
        this.restoreButton = restoreButton;
        this.statusText = statusText;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
