/*
 * Saves a to-do task as a Callable that reports through a result map rather than exceptions.
 * Unless the duplicatesAllowed preference is set, it first checks the task's list for another task
 * with the given name. On a clash it returns "error" and "duplicateNameError"; otherwise it
 * inserts the task. An empty map means success.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.util.HashMapExt;

import java.util.AbstractMap;
import java.util.concurrent.Callable;

public final class TodoTaskSaveTask implements Callable {
    
    public final TodoTaskService service;
    public final String name;
    public final TodoTask task;
    
    public TodoTaskSaveTask(final TodoTaskService service, final String name, final TodoTask task) {
        this.service = service;
        this.name = name;
        this.task = task;
    }
    
    @Override
    public Object call() {
        
        final TodoRepository repository = service.repository;
        final AbstractMap result = new HashMapExt();
        boolean duplicatesAllowed = false;
        
        try {
            duplicatesAllowed = service.prefs.getPreferences().getBoolean("duplicatesAllowed", false);
        } catch (final Exception ignored) {
            
            result.put("error", Boolean.TRUE);
            return result;
        }
        
        TodoTask existingTask = null;
        final TodoTask task = this.task;
        
        try {
            
            // The name is passed separately from the task. A null or empty name skips the
            // duplicate check entirely.
            if (!duplicatesAllowed && (name != null) && !name.isEmpty()) {
    
                if (task.getTodoTaskId() != null) {
                    // With an id, the task's own id is given so that task is excluded from the
                    // match. Without one, any task of that name in the list counts.
                    existingTask = repository.findTodoTaskByListAndName(task.getTodoListId(), task.getTodoTaskId(),
                        name);
                } else {
    
                    existingTask = repository.findTodoTaskByName(name, task.getTodoListId());
                }
            }
            
            if (existingTask != null) {
                
                result.put("error", Boolean.TRUE);
                result.put("duplicateNameError", Boolean.TRUE);
                return result;
                
            } else {
                
                // Runs whether or not the task already has an id. A returned id is narrowed to int
                // and stored on the task.
                final Long id = repository.insertTodoTask(task);
                
                if (id != null) {
                    task.setTodoTaskId((int) (long) id);
                }
                
                return result;
            }
            
        } catch (final Exception ignored) {}
        
        // Any repository exception ends here as a generic error, without duplicateNameError.
        result.put("error", Boolean.TRUE);
        return result;
    }
}
