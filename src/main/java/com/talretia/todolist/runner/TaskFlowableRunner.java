package com.talretia.todolist.runner;

import java.util.List;

/**
 * Callback for each result of a task query: the loaded tasks, or err with a null list.
 */
public interface TaskFlowableRunner {
    void onLoaded(List list, boolean err);
}
