package com.talretia.todolist.runner;

/**
 * Declares no methods; the type parameter T is unused here.
 */
public interface FlowableRunner <T>{
}
