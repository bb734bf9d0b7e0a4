package com.talretia.todolist.runner;

import java.util.List;

/**
 * Callback for each result of a list query: the loaded lists, or err with a null list.
 */
public interface ListFlowableRunner {
    void onLoaded(List list, boolean err);
}
