package com.talretia.todolist.util;

import android.content.Context;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.TodoListService;
import com.talretia.todolist.service.TodoTaskService;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class Injection {
    
    public static TodoListService provideListService(final Context context) {
        
        final GlobalIns instance = GlobalIns.getInstance();
        
        if (instance.todoListService == null) {
            
            final TodoListService service = new TodoListService();
            
            final TodoRepository repository = GlobalIns.getInstance().todoRepository;
            // The repository is created only if neither service has made it yet. The service then
            // reads it back from GlobalIns, so both services hold the same one.
            if (repository == null) {
                GlobalIns.getInstance().todoRepository = TodoListDatabase.getInstance(context).getTodoRepository();
            }
            service.repository = GlobalIns.getInstance().todoRepository;
            
            service.disposables = new CompositeDisposable();
            service.prefs = new Prefs(context);
            
            instance.todoListService = service;
        }
        
        return instance.todoListService;
    }
    
    public static TodoTaskService provideTaskService(final Context context) {
        
        final GlobalIns instance = GlobalIns.getInstance();
        
        if (instance.todoTaskService == null) {
            
            final TodoTaskService service = new TodoTaskService();
            // Only the task service keeps the context. It keeps the context passed on the first
            // call and ignores later ones.
            service.context = context;
            
            final TodoRepository repository = GlobalIns.getInstance().todoRepository;
            if (repository == null) {
                GlobalIns.getInstance().todoRepository = TodoListDatabase.getInstance(context).getTodoRepository();
            }
            service.repository = GlobalIns.getInstance().todoRepository;
            
            service.disposables = new CompositeDisposable();
            service.prefs = new Prefs(context);
            
            instance.todoTaskService = service;
        }
        
        return instance.todoTaskService;
    }
}
