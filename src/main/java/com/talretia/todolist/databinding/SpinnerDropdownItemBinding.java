package com.talretia.todolist.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds only its root view; only the ViewBinding type is provided here.
 */
public final class SpinnerDropdownItemBinding implements ViewBinding {

    public final View root;

    public SpinnerDropdownItemBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
