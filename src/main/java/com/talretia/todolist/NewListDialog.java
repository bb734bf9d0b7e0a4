package com.talretia.todolist;

import android.content.Context;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.widget.adapter.TodoListSpinnerAdapter;
import com.talretia.todolist.widget.dialog.InputDialog;

class NewListDialog extends InputDialog {
    public final TaskSaveFragment fragment;

    public NewListDialog(TaskSaveFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final boolean validate(InputDialog dialog) {
        if (dialog.getInput().isEmpty()) {
            dialog.showError("Required");
            return false;
        }
        return true;
    }

    @Override
    public final void onConfirm(InputDialog dialog) {
        TodoListSpinnerAdapter adapter = fragment.listSpinnerAdapter;
        TodoList list = new TodoList(dialog.getInput());
        // The save goes through the service of the save fragment's dropdown adapter, so that
        // adapter must already exist when the dialog is confirmed. The callback with code 0
        // receives this dialog and the input dialog.
        adapter.service.saveTodoList(list, new TaskSaveResultCallback(0, this, dialog));
    }
}
