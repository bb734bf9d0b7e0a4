package com.talretia.todolist.widget.adapter;

import android.content.Context;
import android.view.View;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.widget.dialog.InputDialog;

final class RenameListDialog extends InputDialog {
    public final View view;
    public final TodoListAdapter adapter;

    public RenameListDialog(TodoListAdapter adapter, Context context, View view) {
        super(context);
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean validate(InputDialog dialog) {
        String name = dialog.getInput();
        // Only an empty string is rejected. Input made only of spaces passes.
        if (name.isEmpty()) {
            dialog.showError("Required");
            return false;
        }
        return true;
    }
    @Override
    public final void onConfirm(InputDialog dialog) {
        String newName = dialog.getInput();
        // The tag is the adapter position set when the row was bound.
        Integer position = (Integer) view.getTag();
        assert position != null;
        AdapterRunner runner = new AdapterRunner(0, this, dialog);
        TodoList list = adapter.items.get(position);
        // The name is changed on the in-memory list before it is handed to the service.
        list.setName(newName);
        adapter.service.saveTodoList(list, runner);
    }
}
