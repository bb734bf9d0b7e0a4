package com.talretia.todolist.repository

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

import com.talretia.todolist.model.TodoTask

class TodoRepositoryTransaction(val impl: TodoRepository_Impl, val todoTask: TodoTask?, val mode:
        Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        return when (mode) {
            0 -> {
                impl.__insertTodoTaskAdapter.insertAndReturnId(connection, todoTask)
            }
            else -> {
                // Delete the task by its id
                val adapter = impl.__deleteTodoTaskAdapter
                val task = todoTask
                // A null task in delete mode runs no statement.
                if (task != null) {
                    // use closes the statement even if bind or step throws.
                    connection.prepare("DELETE FROM `todo_task` WHERE `todoTaskId` = ?").use { statement ->
                        (adapter as TodoTaskDeleteAdapter).bind(statement, task)
                        statement.step()
                    }
                    getTotalChangedRows(connection)
                }
                Unit
            }
        }
    }
}
