package com.talretia.todolist.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Exposes only its root view; the type marks this layout as a ViewBinding.
 */
public final class ButtonBackupStarterBinding implements ViewBinding {

    public final View root;

    public ButtonBackupStarterBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
