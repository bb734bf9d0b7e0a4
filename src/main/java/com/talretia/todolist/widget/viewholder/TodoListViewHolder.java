/*
 * Holds the ListItemBinding for one row; the constructor only passes the view up, leaving the
 * binding to be assigned afterwards.
 */
package com.talretia.todolist.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.ListItemBinding;

public class TodoListViewHolder extends RecyclerView.ViewHolder {
    public ListItemBinding itemBinding;
    public TodoListViewHolder(View itemView) {
        super(itemView);
    }
}
