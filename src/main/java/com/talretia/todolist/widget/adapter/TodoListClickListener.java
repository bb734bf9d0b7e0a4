/*
 * Click handling for list items: mode 0 opens a rename dialog filled with the list's name. Any
 * other mode either opens the list's tasks or, while a selection is active, toggles the clicked
 * list's selection. The view's tag holds the item's Integer position.
 */
package com.talretia.todolist.widget.adapter;

import android.view.View;

import com.talretia.todolist.TodoListFragment;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.widget.dialog.InputDialog;

/**
 * Click handler for todo list items: renames a list, or selects it or toggles its selection.
 */
public final class TodoListClickListener implements View.OnClickListener {

    public final TodoListAdapter adapter;
    public final int mode;

    public TodoListClickListener(TodoListAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                Integer position = (Integer) v.getTag();
                TodoList todoList = adapter.items.get(position);
                // The adapter and the clicked view go to the dialog; its save result later reaches
                // the adapter's context through renameDialog.adapter.
                InputDialog inputDialog = new RenameListDialog(adapter, adapter.context, v);
                inputDialog.helperText = "Required";
                inputDialog.positiveLabel = "Save";
                inputDialog.initialText = todoList.getName();
                inputDialog.showDialog();
                break;
            default:
                if (!adapter.hasSelection) {
                    TodoListFragment todoListFragment = adapter.fragment;
                    TodoList selectedList = todoListFragment.adapter.items.get((Integer) v.getTag());
                    Prefs prefs = todoListFragment.prefs;
                    // The chosen list id is saved in preferences and set on the spinner adapter;
                    // when the spinner is refilled, it selects the list with this id.
                    prefs.getEditor().putInt("selectedListId", selectedList.getTodoListId());
                    prefs.getEditor().apply();
                    ((ActivityExt) todoListFragment.getActivity())
                        .getListSelectorSpinner().getAdapter().selectedListId = selectedList.getTodoListId();
                    ((ActivityExt) todoListFragment.getActivity()).showTasksTab();
                } else {
                    TodoList clickedList = adapter.items.get((Integer) v.getTag());
                    // The default list is skipped here too, so it never joins the selection.
                    if (!clickedList.isDefault()) {
                        // Toggling is keyed by list id: a list already in the selection is
                        // removed, and any other list is added.
                        boolean selected = !adapter.selected.containsKey(clickedList.getTodoListId());
                        adapter.setSelected(clickedList, selected);
                        adapter.notifyItemChanged((Integer) v.getTag());
                        adapter.updateActionBar();
                    }
                }
                break;
        }
    }
}
