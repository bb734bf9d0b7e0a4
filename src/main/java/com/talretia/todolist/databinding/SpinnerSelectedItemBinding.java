package com.talretia.todolist.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Empty binding: no views are exposed, only the ViewBinding marker type.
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
