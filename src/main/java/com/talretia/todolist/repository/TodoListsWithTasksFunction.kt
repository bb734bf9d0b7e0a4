package com.talretia.todolist.repository

import androidx.collection.LongSparseArray
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList
import com.talretia.todolist.model.TodoTask
import com.talretia.todolist.model.relation.TodoListWithTodoTasks

import kotlin.jvm.internal.Ref

/**
 * Shared function body selected by [kind]: 0 loads all todo lists with their tasks, 1 and 2
 * format collection elements and map entries, 3 calls a factory, any other value filters out
 * the first null element.
 */
class TodoListsWithTasksFunction(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val repository = target as TodoRepository_Impl
                val connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM todo_list"
                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    val _columnIndexOfTodoListId: Int = getColumnIndexOrThrow(_stmt, "todoListId")
                    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "is_default")
                    // Keyed by list id; each distinct non-null id gets one empty list, so a
                    // repeated id reuses its list instead of replacing it.
                    val _collectionTodoListWithTodoTasks: LongSparseArray<MutableList<TodoTask>> = androidx.collection.LongSparseArray<MutableList<TodoTask>>()
                    while (_stmt.step()) {
                        val _key: Long?
                        if (_stmt.isNull(_columnIndexOfTodoListId)) {
                            _key = null
                        } else {
                            _key = _stmt.getLong(_columnIndexOfTodoListId)
                        }
                        if (_key != null) {
                            if (_collectionTodoListWithTodoTasks.indexOfKey(_key) < 0) {
                                _collectionTodoListWithTodoTasks.put(_key, mutableListOf<TodoTask>())
                            }
                        }
                    }
                    // reset rewinds the statement so the second loop sees the same rows again;
                    // without it step would return false at once and the result would be empty.
                    _stmt.reset()
                    // All keys must exist before this call, because the second pass reads task
                    // lists only from this map.
                    repository.fetchRelationshipTodoTask(connection, _collectionTodoListWithTodoTasks as LongSparseArray<ArrayList<TodoTask>>)
                    val _result: kotlin.collections.MutableList<TodoListWithTodoTasks> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TodoListWithTodoTasks
                        val _tmpStmtTodoList: TodoList?
                        if (_stmt.isNull(_columnIndexOfTodoListId) && _stmt.isNull(_columnIndexOfName) && _stmt.isNull(_columnIndexOfIsDefault)) {
                            _tmpStmtTodoList = null
                        } else {
                            _tmpStmtTodoList = TodoList()
                            val _tmpTodoListId: Int?
                            if (_stmt.isNull(_columnIndexOfTodoListId)) {
                                _tmpTodoListId = null
                            } else {
                                _tmpTodoListId = _stmt.getLong(_columnIndexOfTodoListId).toInt()
                            }
                            _tmpStmtTodoList.todoListId = _tmpTodoListId
                            val _tmpName: String?
                            if (_stmt.isNull(_columnIndexOfName)) {
                                _tmpName = null
                            } else {
                                _tmpName = _stmt.getText(_columnIndexOfName)
                            }
                            _tmpStmtTodoList.name = _tmpName
                            val _tmpIsDefault: Boolean
                            val _tmp: Int
                            _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
                            _tmpIsDefault = _tmp != 0
                            _tmpStmtTodoList.isDefault = _tmpIsDefault
                        }
                        val _tmpTodoTasksCollection: MutableList<TodoTask>?
                        val _key: Long? = if (_stmt.isNull(_columnIndexOfTodoListId)) null else _stmt.getLong(_columnIndexOfTodoListId)
                        if (_key != null) {
                            _tmpTodoTasksCollection = _collectionTodoListWithTodoTasks.get(_key)
                        } else {
                            _tmpTodoTasksCollection = mutableListOf<TodoTask>()
                        }
                        _item = TodoListWithTodoTasks()
                        _item.todoList = _tmpStmtTodoList
                        _item.todoTasks = _tmpTodoTasksCollection as ArrayList<TodoTask>?
                        _result.add(_item)
                    }
                    _result
                } finally {
                    // The statement is closed after both passes, or on any exception thrown during
                    // them.
                    _stmt.close()
                }
            }
            1 -> { // collection element text, guarding against self-reference
                // Comparing by identity with the target stops a collection that contains itself
                // from recursing without end when it builds its text.
                if (input === target) "(this Collection)" else input.toString()
            }
            2 -> { // "key=value" text of a map entry, guarding against self-reference
                val entry = input as Map.Entry<*, *>
                val sb = java.lang.StringBuilder()
                entry.let {
                    // A null key or value prints as 'null', and one that is the map itself prints
                    // as '(this Map)'; an entry 1 -> map gives '1=(this Map)'.
                    sb.append(it.key?.let { if (it === target) "(this Map)" else it.toString() } ?: "null")
                    sb.append('=')
                    sb.append(it.value?.let { if (it === target) "(this Map)" else it.toString() } ?: "null")
                }
                sb.toString()
            }
            3 -> {
                val factory = target as (() -> Any?)
                factory.invoke()
            }
            else -> { // keeps every element except the first null one
                // The BooleanRef is shared by every call, so one instance drops only one null per
                // pass: [a, null, b, null] keeps a, b and the last null.
                val removed = target as Ref.BooleanRef
                var keep = true
                if (!removed.element && input == null) {
                    removed.element = true
                    keep = false
                }
                keep
            }
        }
    }
}
