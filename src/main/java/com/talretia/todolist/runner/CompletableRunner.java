package com.talretia.todolist.runner;

/**
 * Marker type with no methods; it places no contract on implementers.
 */
public interface CompletableRunner {
}
