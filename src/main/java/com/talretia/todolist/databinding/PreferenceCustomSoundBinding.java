package com.talretia.todolist.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Declares only its root view; it serves as this layout's ViewBinding type.
 */
public final class PreferenceCustomSoundBinding implements ViewBinding {

    public final View root;

    public PreferenceCustomSoundBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
