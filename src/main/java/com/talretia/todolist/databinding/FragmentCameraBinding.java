/*
 * Holds a camera screen: a RelativeLayout root, a CameraX PreviewView, a hint text and a nested
 * CameraActionsBinding for the action controls.
 */
package com.talretia.todolist.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

public final class FragmentCameraBinding implements ViewBinding {

    /**
     * This is a nested binding, not a view, so its own views are reached through this field.
     */
    public final CameraActionsBinding actions;

    public final TextView hintText;

    public final PreviewView previewView;

    public final RelativeLayout root;

    public FragmentCameraBinding(RelativeLayout rootView, CameraActionsBinding actions, TextView hintText, PreviewView previewView) {
        this.root = rootView;
        this.actions = actions;
        this.hintText = hintText;
        this.previewView = previewView;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
