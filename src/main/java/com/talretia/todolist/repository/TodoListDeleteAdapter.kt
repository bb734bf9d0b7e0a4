package com.talretia.todolist.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList

internal class TodoListDeleteAdapter : EntityDeleteOrUpdateAdapter<TodoList>() {
    public override fun createQuery(): String = "DELETE FROM `todo_list` WHERE `todoListId` = ?"

    public override fun bind(statement: SQLiteStatement, entity: TodoList) {
        val _tmpTodoListId: Int? = entity.todoListId
        // A null id binds NULL, and since `= NULL` is never true in SQL, the delete then removes
        // no row.
        if (_tmpTodoListId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmpTodoListId.toLong())
        }
    }
}
