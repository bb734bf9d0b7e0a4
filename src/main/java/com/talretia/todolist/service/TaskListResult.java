package com.talretia.todolist.service;

import com.talretia.todolist.util.HashMapExt;

import java.util.List;

class TaskListResult extends HashMapExt<String, Object> {
    public final List todoTasks;

    public TaskListResult(List list, long currTimeMillis) {
        this.todoTasks = list;
        put("todoTasks", this.todoTasks);
        put("currTimeMillis", currTimeMillis);
    }

}
