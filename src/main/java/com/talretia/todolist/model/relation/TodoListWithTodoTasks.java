package com.talretia.todolist.model.relation;

import com.talretia.todolist.model.TodoList;

import java.util.ArrayList;

public class TodoListWithTodoTasks {
    public TodoList todoList;
    /**
     * A list whose id is null gets an empty task list here.
     */
    public ArrayList todoTasks;
}
