package com.talretia.todolist.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.SquareCardView;

public final class MediaGridItemBinding implements ViewBinding {

    public final SquareCardView root;

    public final TextView durationText;

    public final ImageView thumbnail;

    public final TextView titleText;

    public final ImageView typeIcon;

    public MediaGridItemBinding(SquareCardView rootView, ImageView thumbnail, TextView titleText, TextView durationText, ImageView typeIcon) {
        this.root = rootView;
        this.thumbnail = thumbnail;
        this.durationText = durationText;
        this.titleText = titleText;
        this.typeIcon = typeIcon;
    }

    @Override
    public SquareCardView getRoot() {
        return root;
    }
}
