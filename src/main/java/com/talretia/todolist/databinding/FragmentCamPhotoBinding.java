/*
 * Pairs a FrameLayout container, which is also the root, with the Zoomage view held as photoView.
 */
package com.talretia.todolist.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.zoomage.Zoomage;

public final class FragmentCamPhotoBinding implements ViewBinding {

    public final FrameLayout container;

    public final Zoomage photoView;

    public FragmentCamPhotoBinding(FrameLayout container, Zoomage photoView) {
        this.container = container;
        this.photoView = photoView;
    }

    /**
     * Returns container typed as FrameLayout, so no cast is needed.
     */
    @Override
    public FrameLayout getRoot() {
        return container;
    }
}
