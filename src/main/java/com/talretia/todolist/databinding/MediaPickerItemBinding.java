package com.talretia.todolist.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.SquareCardView;

public final class MediaPickerItemBinding implements ViewBinding {

    public final SquareCardView root;

    public final ImageView checkIcon;

    public final TextView durationText;

    public final ImageView thumbnail;

    public final ImageView typeIcon;

    /**
     * thumbnail, checkIcon and typeIcon are all ImageViews, so the constructor depends on passing
     * them in exactly this order.
     */
    public MediaPickerItemBinding(SquareCardView rootView, ImageView thumbnail, ImageView checkIcon, ImageView typeIcon, TextView durationText) {
        this.root = rootView;
        this.thumbnail = thumbnail;
        this.checkIcon = checkIcon;
        this.typeIcon = typeIcon;
        this.durationText = durationText;
    }

    @Override
    public SquareCardView getRoot() {
        return root;
    }
}
