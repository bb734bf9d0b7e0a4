/*
 * Saves a to-do list as a Callable that returns a result map instead of throwing. It reads the
 * duplicatesAllowed preference and may look for another list with the same name. It then either
 * renames an existing list or inserts a new one. An empty map means success, "error" set true
 * means failure, and "duplicateNameError" is added when a name clash caused it.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.util.HashMapExt;

import java.util.AbstractMap;
import java.util.concurrent.Callable;

public final class TodoListSaveTask implements Callable {
    
    public final TodoListService service;
    public final TodoList todoList;
    
    public TodoListSaveTask(final TodoListService service, final TodoList todoList) {
        this.service = service;
        this.todoList = todoList;
    }
    
    @Override
    public Object call() {
        
        final TodoRepository repository = service.repository;
        // Starts empty. Callers read flags from it, and a missing key reads as false through
        // HashMapExt.getBoolean.
        final AbstractMap result = new HashMapExt();
        boolean duplicatesAllowed = false;
        
        try {
            duplicatesAllowed = service.prefs.getPreferences().getBoolean("duplicatesAllowed", false);
        } catch (final Exception ignored) {
            
            // If reading preferences fails, the task stops before any database work and reports
            // only the generic error.
            result.put("error", Boolean.TRUE);
            return result;
        }
        
        TodoList existingList = null;
        final TodoList todoList = this.todoList;
        
        try {
            
            if (!duplicatesAllowed) {
                
                // When editing, the list's own id is passed so its current name does not count as
                // a duplicate. A new list is matched against every list.
                if (todoList.getTodoListId() != null) {
                    
                    final Integer todoListIdToSkip = todoList.getTodoListId();
                    existingList = repository.findOtherTodoListByName(todoList.getName(), todoListIdToSkip);
                } else {
                    
                    existingList = repository.findTodoListByName(todoList.getName());
                }
            }
            
            if (existingList != null) {
                
                result.put("error", Boolean.TRUE);
                result.put("duplicateNameError", Boolean.TRUE);
                return result;
                
            } else if (todoList.getTodoListId() != null) {
                
                // A non-null id means the list already exists, so only its name is updated.
                repository.updateTodoListName(todoList.getName(), todoList.getTodoListId());
                return result;
                
            } else {
                
                final Long id = repository.insertTodoList(todoList);
                
                if (id != null) {
                    todoList.setTodoListId((int) (long) id);
                }
                
                return result;
            }
            
        } catch (final Exception ignored) {}
        
        // Reached only when a repository call threw. The exception is dropped, and only the error
        // flag is reported.
        result.put("error", Boolean.TRUE);
        return result;
    }
}
