/*
 * Holds one media list row: a LinearLayout root, a SquareImageView thumbnail, and delete and share
 * buttons.
 */
package com.talretia.todolist.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.SquareImageView;

public final class MediaListItemBinding implements ViewBinding {

    public final LinearLayout root;

    public final ImageButton deleteButton;

    public final SquareImageView thumbnail;

    public final ImageButton shareButton;

    /**
     * deleteButton and shareButton are both ImageButtons, told apart only by their position as
     * first and third.
     */
    public MediaListItemBinding(LinearLayout rootView, ImageButton deleteButton, SquareImageView thumbnail, ImageButton shareButton) {
        this.root = rootView;
        this.deleteButton = deleteButton;
        this.thumbnail = thumbnail;
        this.shareButton = shareButton;
    }

    /**
     * Returns root as a LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
