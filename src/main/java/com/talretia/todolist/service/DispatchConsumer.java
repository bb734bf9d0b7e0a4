/*
 * Routes one value to a callback chosen by kind, and also serves as an HTTP request initializer
 * when its target is a Google account credential. The single target field holds differently typed
 * objects. Kind and target must therefore be paired correctly at construction, or the casts in
 * accept and initialize fail.
 */
package com.talretia.todolist.service;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.talretia.todolist.TaskSaveCallback;
import com.talretia.todolist.widget.adapter.AdapterRunner;
import com.talretia.todolist.widget.adapter.ListsRemovedRunner;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.AbstractMap;

public final class DispatchConsumer implements Consumer, HttpRequestInitializer {
    
    public final int kind;
    public final Object target;
    
    /**
     * Sets kind 0, the error path for a TaskListCallback. The task service argument is not stored.
     */
    public DispatchConsumer(final TodoTaskService taskService, final androidx.camera.core.streamsharing.TaskListCallback consumer) {
        kind = 0;
        target = consumer;
    }
    
    @Override
    public void accept(final Object throwable) {
        
        switch (kind) {
            
            case 0 -> {
                
                // Kind 0 wraps the throwable under the key "error" in a map and delivers that map,
                // not the throwable itself, to the callback.
                final AbstractMap<String, Object> result = new ErrorResult();
                result.put("error", throwable);
                ((androidx.camera.core.streamsharing.TaskListCallback) target).onResult(result);
            }
            case 3 -> ((TaskSaveCallback) target).onComplete((Throwable) throwable);
            case 2 -> ((ListsRemovedRunner) target).onComplete((Throwable) throwable);
            // Any kind not listed, such as 1, calls onResult(true) on an AdapterRunner and ignores
            // the value.
            default -> ((AdapterRunner) target).onResult(true);
        }
    }
    
    @Override
    public void initialize(final HttpRequest httpRequest) {
        
        ((GoogleAccountCredential) target).initialize(httpRequest);
        // The credential initializes the request first, and then the connect timeout is set to 20
        // seconds (20,000 ms).
        httpRequest.setConnectTimeout(20_000);
    }
    
    public DispatchConsumer(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
