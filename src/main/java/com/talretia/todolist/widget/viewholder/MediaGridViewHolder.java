/*
 * Holds the generated MediaGridItemBinding for one grid cell; the field stays null until an
 * adapter assigns it after construction.
 */
package com.talretia.todolist.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.MediaGridItemBinding;

public class MediaGridViewHolder extends RecyclerView.ViewHolder {
    public MediaGridItemBinding gridItemBinding;

    public MediaGridViewHolder(View itemView) {
        super(itemView);
    }
}
