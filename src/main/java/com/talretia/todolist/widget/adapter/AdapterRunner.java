/*
 * Callback for the runner interfaces, where the mode picks both the role and the casts of the
 * target and extra fields. onLoaded refills an adapter from a load result: mode 1 the list
 * adapter, mode 2 the list spinner, and any other mode the task adapter, which also updates its
 * fragment's empty views. onResult handles mode 0, the outcome of saving a renamed list from its
 * dialog, and any other mode, the cleanup after the selected tasks are removed. The fields are
 * fixed at construction, so target and extra must fit the mode's casts or a ClassCastException is
 * thrown on the first call.
 */
package com.talretia.todolist.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.talretia.todolist.TodoTaskFragment;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;
import com.talretia.todolist.runner.FlowableRunner;
import com.talretia.todolist.runner.ListFlowableRunner;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.runner.TaskFlowableRunner;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.dialog.InputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Callbacks that refresh the list, spinner and task adapters, and handle the
 * results of saving a list and removing tasks.
 */
public final class AdapterRunner implements SimpleRunner, ListFlowableRunner, FlowableRunner, TaskFlowableRunner {

    public final Object target;
    /**
     * Second object for the mode: a follow-up SimpleRunner in onLoaded, or the InputDialog or the
     * list of removed tasks in onResult.
     */
    public final Object extra;
    public final int mode;

    public AdapterRunner(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onLoaded(List list, boolean err) {
        switch (mode) {
            case 1:
                TodoListAdapter adapter = (TodoListAdapter) target;
                SimpleRunner simpleRunner = (SimpleRunner) extra;
                // On error the list is left as it was and the follow-up runner is not called.
                if (err) {
                    GlobalIns.getInstance().showToast(adapter.context, "Error Occurred");
                } else {
                    ArrayList<TodoList> items = adapter.items;
                    items.clear();
                    for (TodoListWithTodoTasks todoList : (List<TodoListWithTodoTasks>) list) {
                        todoList.todoList.setTodoTasks(todoList.todoTasks);
                        items.add(todoList.todoList);
                    }
                    adapter.notifyDataSetChanged();

                    if (simpleRunner != null) {
                        simpleRunner.onResult(err);
                    }
                }
                break;
            case 2:
                TodoListSpinnerAdapter target = (TodoListSpinnerAdapter) this.target;
                SimpleRunner runner = (SimpleRunner) extra;
                // On error nothing changes and the runner is not told.
                if (!err) {
                    // Order matters: whatever addAllTasksItem adds comes after the clear and
                    // before the loaded lists.
                    target.clear();
                    target.addAllTasksItem();
                    target.addAll(list);
                    TodoList selectedTodoList = null;
                    // Scans for the default list and for the list whose id matches selectedListId,
                    // and stops early once both are known.
                    for (Object item : list) {
                        TodoList todoList = (TodoList) item;
                        if (todoList.isDefault()) {
                            target.defaultList = todoList;
                        }
                        Integer selectedListId = target.selectedListId;
                        if (selectedListId != null && selectedListId.equals(todoList.getTodoListId())) {
                            target.selectedListId = todoList.getTodoListId();
                            selectedTodoList = todoList;
                        }
                        if (target.defaultList != null && selectedTodoList != null) {
                            break;
                        }
                    }
                    // If the remembered id matches no loaded list, e.g. because that list was
                    // deleted, selection falls back to position 0.
                    int index = selectedTodoList == null ? 0 : target.getPosition(selectedTodoList);
                    target.setSelectedPosition(index);
                    TodoList selectedItem = target.getSelectedList(false);
                    runner.onResult(selectedItem);
                }
                break;
            default:
                TodoTaskAdapter taskAdapter = (TodoTaskAdapter) this.target;
                SimpleRunner callback = (SimpleRunner) extra;
                if (err) {
                    GlobalIns.getInstance().showToast(taskAdapter.context, "Error Occurred");
                } else {
                    taskAdapter.tasks.clear();
                    taskAdapter.tasks.addAll(list);
                    // The adapter gets the current time with seconds and milliseconds zeroed, e.g.
                    // 10:15:42.300 becomes 10:15:00.000.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    taskAdapter.calendar = cal;
                    taskAdapter.notifyDataSetChanged();
                    TodoTaskFragment fragment = taskAdapter.fragment;
                    int numTasks = list.size();
                    TodoList currentList = ((ActivityExt) fragment.getActivity()).getListSelectorSpinner().
                            getAdapter().getSelectedList(false);
                    // With a specific list or an active search, an empty result shows the text
                    // view with "Empty List" or "Nothing Found". Only the contains-all list with
                    // no search uses the separate no-tasks view. Both views are hidden when there
                    // is at least one task.
                    if (!currentList.isContainsAll() || !fragment.getSearchQuery().isEmpty()) {
                        fragment.binding.emptyText.setVisibility(numTasks > 0 ? View.GONE : View.VISIBLE);
                        fragment.binding.noTasksView.setVisibility(View.GONE);
                        String emptyMessage = fragment.getSearchQuery().isEmpty() ? "Empty List" : "Nothing Found";
                        fragment.binding.emptyText.setText(emptyMessage);
                    } else {
                        fragment.binding.emptyText.setVisibility(View.GONE);
                        fragment.binding.noTasksView.setVisibility(numTasks > 0 ? View.GONE : View.VISIBLE);
                    }
                    fragment.transitionPending = true;
                    if (callback != null) {
                        callback.onResult(err);
                    }
                }
                break;
        }
    }

    @Override
    public final void onResult(Object data) {
        switch (mode) {
            case 0:
                RenameListDialog renameDialog = (RenameListDialog) target;
                InputDialog inputDialog = (InputDialog) extra;
                HashMapExt<String, Object> map = (HashMapExt<String, Object>) data;
                Context context = renameDialog.adapter.context;
                // The save result arrives as a map. A duplicate name is shown as an error on the
                // dialog's input, while other errors only raise a toast, and in both cases the
                // dialog stays open.
                if (map.getBoolean("error")) {
                    if (map.getBoolean("duplicateNameError")) {
                        inputDialog.showError("List already exists");
                    } else {
                        GlobalIns.getInstance().showToast(context, "Error Occurred");
                    }
                } else {
                    // The dialog closes only on success, and only if it is still held.
                    AppCompatDialog alertDialog = inputDialog.alertDialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    GlobalIns.getInstance().showToast(context, "List Saved");
                }
                break;
            default:
                TodoTaskAdapter adapter = (TodoTaskAdapter) target;
                ArrayList<TodoTask> selectedItems = (ArrayList<TodoTask>) extra;
                Boolean deleted = (Boolean) data;
                Context context1 = adapter.context;
                // Cleanup for each removed task: all stored copies of its media under the
                // directory from createMediaFile are deleted and its alarm is cancelled by task
                // id. Then the selection is cleared and the action bar refreshed.
                if (!deleted) {
                    File imageDir = ((ActivityExt) context1).createMediaFile(null, null, false);
                    for (TodoTask task : selectedItems) {
                        FileService.deleteAllCopies(imageDir, task.getPath());
                        AlarmService.cancelAlarm(context1, task.getTodoTaskId());
                    }
                    adapter.selected.clear();
                    GlobalIns.getInstance().showToast(context1, "Tasks Removed");
                    adapter.updateActionBar();
                }
                break;
        }
    }
}
