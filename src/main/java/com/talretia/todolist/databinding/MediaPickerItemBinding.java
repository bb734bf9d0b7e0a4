/*
 * Holds one picker cell's views: a SquareCardView root, check and type icons, the picker image and
 * a duration text.
 */
package com.talretia.todolist.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.SquareCardView;

public final class MediaPickerItemBinding implements ViewBinding {

    public final SquareCardView root;

    public final ImageView typeIcon;

    /**
     * The only TextView in this cell.
     */
    public final TextView durationText;

    public final ImageView checkIcon;

    /**
     * The third ImageView parameter, after checkIcon and typeIcon.
     */
    public final ImageView pickerImage;

    /**
     * checkIcon, typeIcon and pickerImage are all ImageViews, so the constructor depends on passing
     * them in exactly this order.
     */
    public MediaPickerItemBinding(SquareCardView rootView, ImageView checkIcon, ImageView typeIcon, ImageView pickerImage, TextView durationText) {
        this.root = rootView;
        this.checkIcon = checkIcon;
        this.typeIcon = typeIcon;
        this.pickerImage = pickerImage;
        this.durationText = durationText;
    }

    /**
     * Returns root typed as SquareCardView, so its own methods are reachable without a cast.
     */
    @Override
    public SquareCardView getRoot() {
        return root;
    }
}
