package com.talretia.todolist.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * No child views are exposed, only the root and the ViewBinding marker type.
 */
public final class SpinnerSelectedItemBinding implements ViewBinding {

    public final View root;

    public SpinnerSelectedItemBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
