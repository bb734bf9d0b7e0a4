/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.talretia.todolist.runner;

public interface SingleRunner {
}
