/*
 * Generic callback that receives one result value of type T.
 */
package com.talretia.todolist.runner;

public interface SimpleRunner <T> {
    void onResult(T t);
}
