package com.talretia.todolist.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoTask

internal class TodoTaskDeleteAdapter : EntityDeleteOrUpdateAdapter<TodoTask>() {
    public override fun createQuery(): String = "DELETE FROM `todo_task` WHERE `todoTaskId` = ?"

    public override fun bind(statement: SQLiteStatement, entity: TodoTask) {
        val _tmpTodoTaskId: Int? = entity.todoTaskId
        // A null id binds NULL, and since `= NULL` is never true in SQL, the delete then removes
        // no row.
        if (_tmpTodoTaskId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmpTodoTaskId.toLong())
        }
    }
}
