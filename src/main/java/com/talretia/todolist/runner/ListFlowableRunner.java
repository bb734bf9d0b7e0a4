package com.talretia.todolist.runner;

/**
 * Empty interface; implementing it requires writing no methods at all.
 */
public interface ListFlowableRunner {
}
