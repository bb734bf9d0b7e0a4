/*
 * Callbacks for a quick task name being entered, and a list being selected or edited.
 */
package com.talretia.todolist.listener;

import com.talretia.todolist.model.TodoList;

public interface QuickTaskAndListSelectorListener {
    void onQuickTaskEntered(String name);

    void onListSelected(TodoList selectedTodoList);

    void onListEdited(TodoList todoList);
}
