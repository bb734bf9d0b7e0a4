/*
 * Holds the camera action views. It keeps no root field, so getRoot works out the root from
 * modeText's parent on each call.
 */
package com.talretia.todolist.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CameraActionsBinding implements ViewBinding {

    public final ImageButton captureButton;

    public final ImageButton flashButton;

    public final ImageButton switchButton;

    public final TextView modeText;

    /**
     * Optional: null when the layout has no timer text.
     */
    public final TextView timerText;

    /**
     * timerText may be null, but modeText must not be, because getRoot dereferences it.
     */
    public CameraActionsBinding(ImageButton captureButton, ImageButton flashButton, ImageButton switchButton,
                                TextView modeText, TextView timerText) {
        this.captureButton = captureButton;
        this.flashButton = flashButton;
        this.switchButton = switchButton;
        this.modeText = modeText;
        this.timerText = timerText;
    }

    /**
     * The included layout's root, which holds the buttons.
     */
    @Override
    public View getRoot() {
        // While modeText is detached, getParent gives null and getRoot returns null too.
        return (View) modeText.getParent();
    }
}
