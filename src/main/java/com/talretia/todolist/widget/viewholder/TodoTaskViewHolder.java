/*
 * Holds one task row's TaskItemBinding together with a Prefs and a Context for use while binding;
 * the constructor sets none of them, so the creating code must assign all three.
 */
package com.talretia.todolist.widget.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.TaskItemBinding;
import com.talretia.todolist.util.Prefs;

public class TodoTaskViewHolder extends RecyclerView.ViewHolder {
    public TaskItemBinding taskItemBinding;
    public Prefs prefs;
    public Context context;

    public TodoTaskViewHolder(View itemView) {
        super(itemView);
    }
}
