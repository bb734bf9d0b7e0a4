package com.talretia.todolist.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {

    public final TextView dateText;

    public final AppCompatImageButton menuButton;

    public final TextView titleText;

    public final RelativeLayout root;

    public ListItemBinding(RelativeLayout rootView, AppCompatImageButton menuButton, TextView titleText, TextView dateText) {
        this.root = rootView;
        this.menuButton = menuButton;
        this.titleText = titleText;
        this.dateText = dateText;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
