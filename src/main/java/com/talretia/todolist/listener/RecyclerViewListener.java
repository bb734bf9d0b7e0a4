/*
 * Empty marker interface for recycler view listeners; declares no methods.
 */
package com.talretia.todolist.listener;

public interface RecyclerViewListener {
}
