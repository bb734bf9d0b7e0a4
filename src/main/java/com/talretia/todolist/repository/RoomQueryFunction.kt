/*
 * Runs one of two parameterised SQLite reads on a Room connection, or joins two strings, depending
 * on the kind fixed at construction. Each instance holds one nullable argument. For kinds 0 and 1
 * it is bound as the only query parameter, and for other kinds it is the text to join. Each query
 * branch prepares a statement, binds the argument, resolves column indexes by name, maps rows into
 * model objects by hand, and closes the statement in a finally block whether mapping succeeds or
 * throws. The string branch keeps no state between calls.
 */
package com.talretia.todolist.repository

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList
import com.talretia.todolist.model.TodoTask

/**
 * Shared function body selected by [kind]: 0 looks up a todo list by name, 1 searches tasks
 * whose name contains [argument], any other value prefixes a line with [argument].
 */
class RoomQueryFunction(
    private val argument: String?,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * input must be a SQLiteConnection for kinds 0 and 1 and a String for any other kind; any other
     * type throws ClassCastException.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val connection = input as SQLiteConnection
                // Exact match on name: with a null argument the comparison name = NULL is never
                // true in SQLite, so this branch then returns null.
                val _sql: String = "SELECT * FROM todo_list WHERE name = ?"
                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // A null argument is bound as SQL NULL rather than as text; index 1 is the
                    // single placeholder in the query.
                    if (argument == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, argument)
                    }
                    // Indexes are looked up by column name, so the mapping does not depend on the
                    // column order of SELECT *; a missing column throws before any row is read.
                    val _columnIndexOfTodoListId: Int = getColumnIndexOrThrow(_stmt, "todoListId")
                    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt,
                        "name")
                    val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "is_default")
                    val _result: TodoList?
                    if (_stmt.step()) {
                        _result = TodoList()
                        val _tmpTodoListId: Int?
                        if (_stmt.isNull(_columnIndexOfTodoListId)) {
                            _tmpTodoListId = null
                        } else {
                            // Ids are read as Long and narrowed with toInt, which keeps only the
                            // low 32 bits.
                            _tmpTodoListId = _stmt.getLong(_columnIndexOfTodoListId).toInt()
                        }
                        _result.todoListId = _tmpTodoListId
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        _result.name = _tmpName
                        val _tmpIsDefault: Boolean?
                        val _tmp: Int
                        // is_default is read as an integer and any nonzero value maps to true, so
                        // 1 or 2 give true and 0 gives false.
                        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
                        _tmpIsDefault = _tmp != 0
                        _result.isDefault = _tmpIsDefault
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    // Closing in finally releases the statement on every path, including a throw
                    // from getColumnIndexOrThrow or from a read.
                    _stmt.close()
                }
            }
            1 -> {
                val connection = input as SQLiteConnection
                // Substring match: the argument is wrapped in % signs, so 'milk' matches 'Buy
                // milk'. LIKE ignores ASCII case in SQLite, and % or _ inside the argument act as
                // wildcards. A null argument makes the pattern NULL, so nothing matches, while an
                // empty string matches every non-null name. Unfinished tasks (is_finished 0) sort
                // first. Within each group, tasks with a positive alarm time sort by that integer,
                // and because SQLite orders integers before text, they come ahead of tasks ordered
                // by name.
                val _sql: String = "SELECT * FROM todo_task WHERE name LIKE '%' || ? || '%' ORDER BY is_finished ASC, CASE WHEN alarm_time_millis > 0 THEN alarm_time_millis ELSE name COLLATE NOCASE END"
                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    if (argument == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, argument)
                    }
                    val _columnIndexOfTodoTaskId: Int = getColumnIndexOrThrow(_stmt, "todoTaskId")
                    val _columnIndexOfTodoListId: Int = getColumnIndexOrThrow(_stmt, "todo_list_id")
                    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfDesc: Int = getColumnIndexOrThrow(_stmt, "desc")
                    val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "is_finished")
                    val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
                    val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                    val _columnIndexOfAlarmTimeMillis: Int = getColumnIndexOrThrow(_stmt, "alarm_time_millis")
                    val _columnIndexOfIsRepeating: Int = getColumnIndexOrThrow(_stmt, "is_repeating")
                    val _columnIndexOfRepeatIntervalTimeMillis: Int = getColumnIndexOrThrow(_stmt, "repeat_interval_time_millis")
                    val _columnIndexOfRepeatIntervalCount: Int = getColumnIndexOrThrow(_stmt, "repeat_interval_count")
                    val _columnIndexOfRepeatInterval: Int = getColumnIndexOrThrow(_stmt, "repeat_interval")
                    val _columnIndexOfDaysIncluded: Int = getColumnIndexOrThrow(_stmt, "days_included")
                    // Rows are appended in query order; no match yields an empty list, never null.
                    val _result: kotlin.collections.MutableList<TodoTask> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TodoTask
                        _item = TodoTask()
                        val _tmpTodoTaskId: Int?
                        if (_stmt.isNull(_columnIndexOfTodoTaskId)) {
                            _tmpTodoTaskId = null
                        } else {
                            _tmpTodoTaskId = _stmt.getLong(_columnIndexOfTodoTaskId).toInt()
                        }
                        _item.todoTaskId = _tmpTodoTaskId
                        val _tmpTodoListId: Int?
                        if (_stmt.isNull(_columnIndexOfTodoListId)) {
                            _tmpTodoListId = null
                        } else {
                            _tmpTodoListId = _stmt.getLong(_columnIndexOfTodoListId).toInt()
                        }
                        _item.todoListId = _tmpTodoListId
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        _item.name = _tmpName
                        val _tmpDesc: String?
                        if (_stmt.isNull(_columnIndexOfDesc)) {
                            _tmpDesc = null
                        } else {
                            _tmpDesc = _stmt.getText(_columnIndexOfDesc)
                        }
                        _item.desc = _tmpDesc
                        val _tmpIsFinished: Boolean?
                        val _tmp: Int
                        // Flags are stored as integers where any nonzero value means true.
                        _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
                        _tmpIsFinished = _tmp != 0
                        _item.isFinished = _tmpIsFinished
                        val _tmpImages: String?
                        if (_stmt.isNull(_columnIndexOfImages)) {
                            _tmpImages = null
                        } else {
                            _tmpImages = _stmt.getText(_columnIndexOfImages)
                        }
                        _item.images = _tmpImages
                        val _tmpUuid: String?
                        if (_stmt.isNull(_columnIndexOfUuid)) {
                            _tmpUuid = null
                        } else {
                            _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                        }
                        _item.uuid = _tmpUuid
                        val _tmpAlarmTimeMillis: Long?
                        if (_stmt.isNull(_columnIndexOfAlarmTimeMillis)) {
                            _tmpAlarmTimeMillis = null
                        } else {
                            // Alarm and repeat times stay Long to hold millisecond values; only
                            // ids and the repeat count are narrowed to Int.
                            _tmpAlarmTimeMillis = _stmt.getLong(_columnIndexOfAlarmTimeMillis)
                        }
                        _item.alarmTimeMillis = _tmpAlarmTimeMillis
                        val _tmpIsRepeating: Boolean?
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsRepeating).toInt()
                        _tmpIsRepeating = _tmp_1 != 0
                        _item.isRepeating = _tmpIsRepeating
                        val _tmpRepeatIntervalTimeMillis: Long?
                        if (_stmt.isNull(_columnIndexOfRepeatIntervalTimeMillis)) {
                            _tmpRepeatIntervalTimeMillis = null
                        } else {
                            _tmpRepeatIntervalTimeMillis = _stmt.getLong(_columnIndexOfRepeatIntervalTimeMillis)
                        }
                        _item.repeatIntervalTimeMillis = _tmpRepeatIntervalTimeMillis
                        val _tmpRepeatIntervalCount: Int?
                        if (_stmt.isNull(_columnIndexOfRepeatIntervalCount)) {
                            _tmpRepeatIntervalCount = null
                        } else {
                            _tmpRepeatIntervalCount = _stmt.getLong(_columnIndexOfRepeatIntervalCount).toInt()
                        }
                        _item.repeatIntervalCount = _tmpRepeatIntervalCount
                        val _tmpRepeatInterval: String?
                        if (_stmt.isNull(_columnIndexOfRepeatInterval)) {
                            _tmpRepeatInterval = null
                        } else {
                            _tmpRepeatInterval = _stmt.getText(_columnIndexOfRepeatInterval)
                        }
                        _item.repeatInterval = _tmpRepeatInterval
                        val _tmpDaysIncluded: String?
                        if (_stmt.isNull(_columnIndexOfDaysIncluded)) {
                            _tmpDaysIncluded = null
                        } else {
                            _tmpDaysIncluded = _stmt.getText(_columnIndexOfDaysIncluded)
                        }
                        _item.daysIncluded = _tmpDaysIncluded
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Kinds other than 0 and 1 treat input as the text built so far and argument as
                // the piece to join to it.
                val accumulated: String = input as String
                val v: String? = this.argument
                // Blank input (empty or whitespace only) is replaced by the argument only when it
                // is strictly shorter. Input '  ' with argument '--' stays '  ', because 2 is not
                // less than 2, while '' becomes '--'.
                if (accumulated.isBlank()) {
                    if (accumulated.length < v!!.length) {
                        v
                    } else {
                        accumulated
                    }
                } else {
                    // Non-blank input gets the argument in front: argument '> ' and input 'line'
                    // give '> line'.
                    v + accumulated
                }
            }
        }
    }
}
