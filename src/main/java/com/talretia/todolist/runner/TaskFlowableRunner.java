package com.talretia.todolist.runner;

/**
 * Declares nothing; an empty marker with no required methods to implement.
 */
public interface TaskFlowableRunner {
}
