package com.talretia.todolist.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;

/**
 * Long click handler that selects an item in the list or task adapter.
 */
public final class SelectionLongClickListener implements View.OnLongClickListener {

    public final RecyclerView.Adapter adapter;
    public final int mode;

    public SelectionLongClickListener(int mode, RecyclerView.Adapter adapter) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (mode) {
            case 0:
                TodoListAdapter todoListAdapter = (TodoListAdapter) adapter;
                TodoList todoList = todoListAdapter.items.get((Integer) v.getTag());
                // The default list is never selected; a long click on it does nothing but is still
                // consumed.
                if (!todoList.isDefault()) {
                    todoListAdapter.setSelected(todoList, true);
                    todoListAdapter.notifyItemChanged((Integer) v.getTag());
                    todoListAdapter.updateActionBar();
                }
                break;
            default:
                TodoTaskAdapter todoTaskAdapter = (TodoTaskAdapter) adapter;
                todoTaskAdapter.setSelected(todoTaskAdapter.tasks.get((Integer) v.getTag()), true);
                todoTaskAdapter.notifyItemChanged((Integer) v.getTag());
                todoTaskAdapter.updateActionBar();
                break;
        }
        // Returning true consumes the long click, so no ordinary click follows on release.
        return true;
    }
}
