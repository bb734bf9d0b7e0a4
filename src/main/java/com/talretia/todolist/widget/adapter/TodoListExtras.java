package com.talretia.todolist.widget.adapter;

import com.talretia.todolist.util.HashMapExt;

/**
 * A String-to-Object HashMapExt that adds only a no-argument constructor.
 */
class TodoListExtras extends HashMapExt<String, Object> {
    public TodoListExtras() {
        super();
    }
}
