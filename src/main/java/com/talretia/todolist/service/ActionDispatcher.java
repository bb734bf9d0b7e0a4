/*
 * Adapts three callback objects to RxJava's Action so that one completion signal is routed by
 * mode. Mode 0 calls onComplete(null) on a ListsRemovedRunner, mode 1 calls it on a
 * TaskSaveCallback, and any other mode reports Boolean.FALSE to an AdapterRunner.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.TaskSaveCallback;
import com.talretia.todolist.widget.adapter.AdapterRunner;
import com.talretia.todolist.widget.adapter.ListsRemovedRunner;

import io.reactivex.rxjava3.functions.Action;

public final class ActionDispatcher implements Action {
    public final Object target;
    public final int mode;

    /**
     * target must have the type that mode selects in run, or the cast there throws
     * ClassCastException.
     */
    public ActionDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ListsRemovedRunner runner = (ListsRemovedRunner) target;
                runner.onComplete(null);
                break;
            case 1:
                TaskSaveCallback callback = (TaskSaveCallback) target;
                callback.onComplete(null);
                break;
            default:
                AdapterRunner adapter = (AdapterRunner) target;
                adapter.onResult(Boolean.FALSE);
        }
    }
}
