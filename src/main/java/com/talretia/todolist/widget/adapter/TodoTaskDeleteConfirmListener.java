/*
 * Dialog button handler that deletes the adapter's selected tasks; the button id is not checked.
 */
package com.talretia.todolist.widget.adapter;

import android.content.DialogInterface;

/**
 * Dialog listener that deletes the selected tasks.
 */
public final class TodoTaskDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final TodoTaskAdapter adapter;

    public TodoTaskDeleteConfirmListener(TodoTaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        adapter.deleteSelected();
    }
}
