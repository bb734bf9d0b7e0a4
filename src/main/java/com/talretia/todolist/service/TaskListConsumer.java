/*
 * Delivers a loaded task list to a TaskListCallback, paired with the long time value captured when
 * the consumer was built.
 */
package com.talretia.todolist.service;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class TaskListConsumer implements Consumer {
    
    public final androidx.camera.core.streamsharing.TaskListCallback consumer;
    public final long time;
    
    public TaskListConsumer(final TodoTaskService taskService, final androidx.camera.core.streamsharing.TaskListCallback consumer,
        final long time) {
        
        this.consumer = consumer;
        this.time = time;
    }
    
    @Override
    public void accept(final Object taskList) {
        // The time is fixed at construction, so every emission carries the same value no matter
        // when it arrives.
        consumer.onResult(new TaskListResult((List) taskList, time));
    }
}
