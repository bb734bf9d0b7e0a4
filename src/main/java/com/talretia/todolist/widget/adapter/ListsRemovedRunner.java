/*
 * Completion step for removing the selected lists: on success it clears the adapter's selection,
 * refreshes the action bar and shows a toast, and in every case it passes the outcome on to the
 * callback.
 */
package com.talretia.todolist.widget.adapter;

import com.talretia.todolist.runner.CompletableRunner;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.TodoListResultCallback;

import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * Completion callback for removing the selected todo lists.
 */
public final class ListsRemovedRunner implements CompletableRunner {

    public final TodoListAdapter adapter;
    public final TodoListResultCallback callback;
    public final ArrayList removedTodoLists;

    public ListsRemovedRunner(TodoListAdapter adapter, TodoListResultCallback callback,
                              ArrayList removedTodoLists) {
        this.adapter = adapter;
        this.callback = callback;
        this.removedTodoLists = removedTodoLists;
    }

    @Override
    public final void onComplete(Throwable err) {
        if (err == null) {
            adapter.selected.clear();
            adapter.updateActionBar();
            GlobalIns.getInstance().showToast(adapter.context, "Lists Removed");
        }

        // The callback always gets a map, with the error under "error" (null on success) and the
        // removed lists, so it can tell both cases apart.
        AbstractMap<String, Object> dataMap = new HashMapExt<>();
        dataMap.put("error", err);
        dataMap.put("removedTodoLists", removedTodoLists);
        callback.onResult(dataMap);
    }
}
