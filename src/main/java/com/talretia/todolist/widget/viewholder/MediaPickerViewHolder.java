/*
 * Holds one picker row's MediaPickerItemBinding, which the constructor leaves null, so the
 * creating adapter must assign it before binding.
 */
package com.talretia.todolist.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.MediaPickerItemBinding;

public class MediaPickerViewHolder  extends RecyclerView.ViewHolder {
    public MediaPickerItemBinding pickerItemBinding;
    public MediaPickerViewHolder(View itemView) {
        super(itemView);
    }
}
