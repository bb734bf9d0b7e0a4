/*
 * Holds one list row's views: a RelativeLayout root, a menu image button, and title and
 * description texts.
 */
package com.talretia.todolist.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {

    public final TextView descText;

    public final AppCompatImageButton menuButton;

    public final TextView titleText;

    public final RelativeLayout root;

    /**
     * titleText comes before descText, and both are TextViews, so swapping them still compiles.
     */
    public ListItemBinding(RelativeLayout rootView, AppCompatImageButton menuButton, TextView titleText, TextView descText) {
        this.root = rootView;
        this.menuButton = menuButton;
        this.titleText = titleText;
        this.descText = descText;
    }

    /**
     * Returns root typed as RelativeLayout.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
