package com.talretia.todolist;

import android.content.Context;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.widget.adapter.TodoListAdapter;
import com.talretia.todolist.widget.dialog.InputDialog;

class AddListDialog extends InputDialog {
    public final TodoListFragment fragment;

    public AddListDialog(final TodoListFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean validate(final InputDialog dialog) {
        if (dialog.getInput().isEmpty()) {
            dialog.showError("Required");
            return false;
        }
        return true;
    }

    @Override
    public void onConfirm(final InputDialog dialog) {
        TodoListAdapter adapter = this.fragment.adapter;
        String name = dialog.getInput();
        // The result callback wraps this dialog with mode 1, so the save outcome can be reported
        // back to the dialog that started it.
        TaskSaveResultCallback callback = new TaskSaveResultCallback(1, this, dialog);
        TodoList list = new TodoList(name);
        list.setName(name);
        adapter.service.saveTodoList(list, callback);
    }
}
