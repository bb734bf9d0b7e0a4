package com.talretia.todolist.repository

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndex
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.db.TodoListDatabase
import com.talretia.todolist.model.TodoList
import com.talretia.todolist.model.TodoTask

import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import io.reactivex.rxjava3.internal.operators.flowable.FlowableOnBackpressureLatest

/**
 * Suppresses the warnings raised by the unchecked casts of performBlocking results and by the
 * underscore-prefixed local names.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class TodoRepository_Impl(
    __db: TodoListDatabase,
) : TodoRepository {
    /**
     * Stored as the RoomDatabase base type, which is what performBlocking and RxRoom take.
     */
    val __db: RoomDatabase = __db

    @JvmField
    val __insertTodoListAdapter: EntityInsertAdapter<TodoList> = TodoListInsertAdapter()

    @JvmField
    val __insertTodoTaskAdapter: EntityInsertAdapter<TodoTask> = TodoTaskInsertAdapter()

    @JvmField
    val __deleteTodoListAdapter: EntityDeleteOrUpdateAdapter<TodoList> = TodoListDeleteAdapter()

    @JvmField
    val __deleteTodoTaskAdapter: EntityDeleteOrUpdateAdapter<TodoTask> = TodoTaskDeleteAdapter()

    public override fun getAllTodoLists(): FlowableOnBackpressureLatest<List<TodoList>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_list"), androidx.room.QueryFunction(2))
    }

    public override fun getTodoTasksByListId(todoListId: Int): FlowableOnBackpressureLatest<List<TodoTask>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task"), TodoTaskListQuery(todoListId))
    }

    public override fun searchTodoTasks(listId: Int, name: String): FlowableOnBackpressureLatest<List<TodoTask>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task"), TodoTasksSearchQuery(listId, name))
    }

    /**
     * The arguments false, true give a writable connection inside a transaction; the block's Any?
     * result is cast to Long.
     */
    public override fun insertTodoList(todoList: TodoList): Long = performBlocking(__db, false, true, TodoListWithTasksQuery(this,
        todoList, 1)) as Long

    public override fun insertTodoLists(todoList: ArrayList<TodoList>): CompletableCreate =
            RxRoom.createCompletable(__db, TodoRepositoryWriteAction(this, todoList, 1))

    /**
     * The arguments true, false give a read-only connection with no transaction; the nullable cast
     * lets the block return null.
     */
    public override fun findTodoListByName(name: String): TodoList? {
        return performBlocking(__db, true, false, RoomQueryFunction(name, 0)) as TodoList?
    }

    public override fun getAllTodoListsSync(): List<TodoList> = performBlocking(__db, true, false, TodoListsWithTasksFunction(this,
        0)) as List<TodoList>

    public override fun findTodoTaskByListAndName(
        listId: Int?,
        excludeTaskId: Int?,
        name: String,
    ): TodoTask? = performBlocking(__db, true, false, TaskByNameQuery(listId, excludeTaskId, name)) as TodoTask?

    public override fun insertTodoTask(todoTask: TodoTask): Long =
            performBlocking(__db, false, true, TodoRepositoryTransaction(this, todoTask,
        0)) as Long

    public override fun findOtherTodoListByName(name: String, todoListId: Int?): TodoList? {
        return performBlocking(__db, true, false, TodoStatementFunction(todoListId, name, 1)) as TodoList?
    }

    public override fun findTodoTaskByName(name: String, todoListId: Int?): TodoTask? {
        return performBlocking(__db, true, false, TodoStatementFunction(todoListId, name, 0)) as TodoTask?
    }

    /**
     * Observes both tables, so it re-emits when either lists or tasks change.
     */
    public override fun searchTodoLists(name: String): FlowableOnBackpressureLatest<List<TodoList>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task", "todo_list"),
            TodoListWithTasksQuery(this, name, 2))
    }

    public override fun deleteTodoLists(todoList: List<TodoList>): CompletableCreate {
        return RxRoom.createCompletable(__db, TodoListWithTasksQuery(this,
            todoList, 0))
    }

    public override fun updateTodoListName(name: String, todoListId: Int?) {
        performBlocking(__db, false, true, TodoStatementFunction(name, todoListId))
    }

    public override fun searchTodoListsWithTasks(name: String): FlowableOnBackpressureLatest<List<TodoList>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task"), RoomQueryFunction(name, 1))
    }

    public override fun deleteTodoTasks(todoTask: ArrayList<TodoTask>): CompletableCreate {
        return RxRoom.createCompletable(__db, TodoRepositoryWriteAction(this, todoTask,
            2))
    }

    public override fun insertTodoTasks(todoTask: ArrayList<TodoTask>): CompletableCreate =
            RxRoom.createCompletable(__db, TodoRepositoryWriteAction(this, todoTask, 0))

    /**
     * The cutoff is fixed at call time; every later emission reuses the same currentTimeMillis.
     */
    public override fun getTodoTasksAlarmAfter(currentTimeMillis: Long): FlowableOnBackpressureLatest<List<TodoTask>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task"), AlarmTasksQuery(currentTimeMillis))
    }

    public override fun getAllTodoListsWithTasks(): FlowableOnBackpressureLatest<List<TodoList>> {
        return RxRoom.createFlowable(__db, arrayOf("todo_task"), androidx.room.QueryFunction(3))
    }

    public override fun updateTodoTask(todoTask: TodoTask): CompletableCreate =
            RxRoom.createCompletable(__db, TodoRepositoryTransaction(this, todoTask, 1))

    /**
     * Loads the tasks of every list id in the map into the map's lists,
     * splitting the ids into batches of at most 999.
     */
    fun fetchRelationshipTodoTask(_connection: SQLiteConnection, _map:
            LongSparseArray<ArrayList<TodoTask>>) {
        // An empty map returns without preparing a statement.
        if (_map.size() == 0) {
            return
        }
        // More than 999 keys are split so each IN list stays within 999 bound parameters, the
        // long-standing SQLite default limit; e.g. 2500 keys run as batches of 999, 999 and 502.
        if (_map.size() > 999) {
            val _tmpMap: LongSparseArray<ArrayList<TodoTask>> = LongSparseArray(999)
            val _mapSize: Int = _map.size()
            var _mapIndex: Int = 0
            var _tmpIndex: Int = 0
            while (_mapIndex < _mapSize) {
                // The batch holds the same ArrayList objects as _map, so tasks added by the
                // recursive call land in the caller's lists.
                _tmpMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == 999) {
                    fetchRelationshipTodoTask(_connection, _tmpMap)
                    // Clearing after each full batch lets the next 999 keys reuse the map; the
                    // lists already filled stay reachable through _map.
                    _tmpMap.clear()
                    _tmpIndex = 0
                }
            }
            // Sends the last partial batch; when the count is an exact multiple of 999 this is
            // skipped.
            if (_tmpIndex > 0) {
                fetchRelationshipTodoTask(_connection, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder("SELECT `todoTaskId`,`todo_list_id`,`name`,`desc`,`is_finished`,`images`,`uuid`,`alarm_time_millis`,`is_repeating`,`repeat_interval_time_millis`,`repeat_interval_count`,`repeat_interval`,`days_included` FROM `todo_task` WHERE `todo_list_id` IN (")
        val _inputSize: Int = _map.size()
        // One placeholder per key, e.g. three keys give IN (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        // Bind indexes are 1-based, so key i goes to argument i + 1.
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            _stmt.bindLong(_argIndex, _map.keyAt(i))
            _argIndex++
        }
        try {
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "todo_list_id")
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val _tmpKey: Long? = if (_stmt.isNull(_itemKeyIndex)) {
                    null
                } else {
                    _stmt.getLong(_itemKeyIndex)
                }
                // A NULL list id, or an id with no entry in the map, skips the row.
                if (_tmpKey != null) {
                    val _tmpRelation: ArrayList<TodoTask>? = _map.get(_tmpKey)
                    if (_tmpRelation != null) {
                        val _item_1: TodoTask = TodoTask()
                        val _tmp: Int?
                        if (_stmt.isNull(0)) {
                            _tmp = null
                        } else {
                            // The id is read as a Long and narrowed with toInt.
                            _tmp = _stmt.getLong(0).toInt()
                        }
                        _item_1.todoTaskId = _tmp
                        val _tmp_1: Int?
                        if (_stmt.isNull(1)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getLong(1).toInt()
                        }
                        _item_1.todoListId = _tmp_1
                        val _tmp_2: String?
                        if (_stmt.isNull(2)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getText(2)
                        }
                        _item_1.name = _tmp_2
                        val _tmp_3: String?
                        if (_stmt.isNull(3)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getText(3)
                        }
                        _item_1.desc = _tmp_3
                        val _tmp_4: Int
                        // is_finished has no null check; any nonzero value means true, e.g. 1
                        // gives true and 0 gives false.
                        _tmp_4 = _stmt.getLong(4).toInt()
                        _item_1.isFinished = _tmp_4 != 0
                        val _tmp_5: String?
                        if (_stmt.isNull(5)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _stmt.getText(5)
                        }
                        _item_1.images = _tmp_5
                        val _tmp_6: String?
                        if (_stmt.isNull(6)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getText(6)
                        }
                        _item_1.uuid = _tmp_6
                        val _tmp_7: Long?
                        if (_stmt.isNull(7)) {
                            _tmp_7 = null
                        } else {
                            _tmp_7 = _stmt.getLong(7)
                        }
                        _item_1.alarmTimeMillis = _tmp_7
                        val _tmp_8: Int
                        // Same integer-to-boolean rule as is_finished.
                        _tmp_8 = _stmt.getLong(8).toInt()
                        _item_1.isRepeating = _tmp_8 != 0
                        val _tmp_9: Long?
                        if (_stmt.isNull(9)) {
                            _tmp_9 = null
                        } else {
                            _tmp_9 = _stmt.getLong(9)
                        }
                        _item_1.repeatIntervalTimeMillis = _tmp_9
                        val _tmp_10: Int?
                        if (_stmt.isNull(10)) {
                            _tmp_10 = null
                        } else {
                            _tmp_10 = _stmt.getLong(10).toInt()
                        }
                        _item_1.repeatIntervalCount = _tmp_10
                        val _tmp_11: String?
                        if (_stmt.isNull(11)) {
                            _tmp_11 = null
                        } else {
                            _tmp_11 = _stmt.getText(11)
                        }
                        _item_1.repeatInterval = _tmp_11
                        val _tmp_12: String?
                        if (_stmt.isNull(12)) {
                            _tmp_12 = null
                        } else {
                            _tmp_12 = _stmt.getText(12)
                        }
                        _item_1.daysIncluded = _tmp_12
                        _tmpRelation.add(_item_1)
                    }
                }
            }
        } finally {
            // Runs on every exit, including the early return and any exception from step or the
            // getters.
            _stmt.close()
        }
    }
}
