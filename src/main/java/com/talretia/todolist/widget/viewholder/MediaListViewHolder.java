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
     * This value is kept apart from RecyclerView's own adapter position and changes only when it
     * is assigned.
     */
    public int position;

    public MediaListViewHolder(View itemView) {
        super(itemView);
    }
}
