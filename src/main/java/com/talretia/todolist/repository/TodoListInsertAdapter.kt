package com.talretia.todolist.repository

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList

internal class TodoListInsertAdapter : EntityInsertAdapter<TodoList>() {
    public override fun createQuery(): String = "INSERT OR REPLACE INTO `todo_list` (`todoListId`,`name`,`is_default`) VALUES (?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: TodoList) {
        val _tmpTodoListId: Int? = entity.todoListId
        if (_tmpTodoListId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmpTodoListId.toLong())
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpName)
        }
        // isDefault is stored as an integer, e.g. true binds 1 and false binds 0.
        val _tmp: Long = if (entity.isDefault) 1L else 0L
        statement.bindLong(3, _tmp)
    }
}
