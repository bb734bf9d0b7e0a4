package com.talretia.todolist.runner;

import java.util.List;

/**
 * Callback for each result of a Flowable query: the loaded list, or err with a null list.
 */
public interface FlowableRunner <T>{
    void onLoaded(List<T> list, boolean err);
}
