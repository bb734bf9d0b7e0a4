/*
 * Handles results for the list screen. Action 0 runs after the lists are loaded and starts the
 * postponed transition with a full adapter refresh. Other codes take a deletion result and remove
 * what the removed lists left behind: for each removed list, its media folder copies are deleted
 * and the alarm of each of its tasks is cancelled.
 */
package com.talretia.todolist;

import android.content.Context;


import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.HashMapExt;

import java.util.ArrayList;
import java.util.List;

public final class TodoListResultCallback implements SimpleRunner {
    public final int action;
    public final TodoListFragment fragment;

    public TodoListResultCallback(TodoListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        switch (action) {
            case 0:
                Boolean listExists = (Boolean) result;
                fragment.startPostponedEnterTransition();
                fragment.adapter.notifyDataSetChanged();
                break;
            default:
                HashMapExt deletionResult = (HashMapExt) result;
                // Success is marked by the error key being absent, not by a false value.
                if (deletionResult.get("error") == null) {
                    Context context = fragment.requireContext();

                    ActivityExt activity = (ActivityExt) fragment.getActivity();
                    List<TodoList> removedTodoLists = (ArrayList<TodoList>) deletionResult.get("removedTodoLists");
                    for (TodoList todoList : removedTodoLists) {
                        // Each list's folder is named by its id in string form.
                        FileService.deleteAllCopies(activity.createMediaFile(null, null, false), todoList.getTodoListId().toString());
                        for (TodoTask task : todoList.getTodoTasks()) {
                            AlarmService.cancelAlarm(context, task.getTodoTaskId());
                        }
                    }
                }
        }
    }
}
