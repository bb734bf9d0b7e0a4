package com.talretia.todolist.statesaving;

import androidx.lifecycle.ViewModel;

import com.talretia.todolist.model.TodoTask;

import java.util.HashMap;

/**
 * Held in a ViewModel so the flags and task outlive configuration changes.
 */
public class TodoTaskViewModel extends ViewModel {
    
    public final HashMap<Integer, Boolean> todoTasks = new HashMap<>();
    public TodoTask todoTask;
}
