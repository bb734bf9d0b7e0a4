/*
 * Holds one media grid cell: a SquareCardView root, a type icon, title and duration texts, and the
 * grid image.
 */
package com.talretia.todolist.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.SquareCardView;

public final class MediaGridItemBinding implements ViewBinding {

    public final SquareCardView root;

    public final TextView durationText;

    public final ImageView typeIcon;

    public final TextView titleText;

    public final ImageView gridImage;

    /**
     * typeIcon and gridImage share a type, as do titleText and durationText, so a swapped pair in
     * a call still compiles.
     */
    public MediaGridItemBinding(SquareCardView rootView, ImageView typeIcon, TextView titleText, TextView durationText, ImageView gridImage) {
        this.root = rootView;
        this.typeIcon = typeIcon;
        this.durationText = durationText;
        this.titleText = titleText;
        this.gridImage = gridImage;
    }

    @Override
    public SquareCardView getRoot() {
        return root;
    }
}
