package com.talretia.todolist.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.MediaListItemBinding;

public class MediaListViewHolder  extends RecyclerView.ViewHolder {
    /**
     * Left null by the constructor; whoever creates the holder must assign it before binding.
     */
    public MediaListItemBinding listItemBinding;
    /**
     * The adapter's viewType when this holder was created; it changes only when assigned.
     */
    public int viewType;

    public MediaListViewHolder(View itemView) {
        super(itemView);
    }
}
