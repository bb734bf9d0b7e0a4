package com.talretia.todolist.runner;

/**
 * Callback for a finished Completable: a null error means it completed.
 */
public interface CompletableRunner {
    void onComplete(Throwable error);
}
