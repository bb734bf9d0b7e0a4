/*
 * Keeps Integer-keyed Boolean flags in a ViewModel so they outlive configuration changes.
 */
package com.talretia.todolist.statesaving;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

public class TodoListViewModel extends ViewModel {
    
    public final HashMap<Integer, Boolean> todoLists = new HashMap<>();
}
