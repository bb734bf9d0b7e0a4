package com.talretia.todolist.service;

import com.talretia.todolist.util.HashMapExt;

import java.util.List;

class TodoTaskService$1 extends HashMapExt<String, Object> {
    public final List val$todoTasks;

    public TodoTaskService$1(List list, long currentTimeMillis0) {
        this.val$todoTasks = list;
        put("todoTasks", this.val$todoTasks);
        put("currTimeMillis", currentTimeMillis0);
    }

}
