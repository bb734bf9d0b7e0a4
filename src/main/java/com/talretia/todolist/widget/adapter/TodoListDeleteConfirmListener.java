/*
 * Dialog button handler that deletes the adapter's selected lists and reports through the given
 * callback.
 */
package com.talretia.todolist.widget.adapter;

import android.content.DialogInterface;

import com.talretia.todolist.TodoListResultCallback;

/**
 * Listener used to detect delete button clicked.
 *
 */
public final class TodoListDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final TodoListAdapter adapter;
    public final TodoListResultCallback callback;

    public TodoListDeleteConfirmListener(TodoListAdapter adapter, TodoListResultCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button id is ignored, so this listener must be set only on the delete button.
        adapter.deleteSelected(callback);
    }
}
