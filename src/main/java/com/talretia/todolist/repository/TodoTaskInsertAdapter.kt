package com.talretia.todolist.repository

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoTask

internal class TodoTaskInsertAdapter : EntityInsertAdapter<TodoTask>() {
    /**
     * Column order here must match the placeholder numbers used in bind; moving a column means
     * renumbering every bind after it.
     */
    public override fun createQuery(): String = "INSERT OR REPLACE INTO `todo_task` (`todoTaskId`,`todo_list_id`,`name`,`desc`,`is_finished`,`images`,`uuid`,`alarm_time_millis`,`is_repeating`,`repeat_interval_time_millis`,`repeat_interval_count`,`repeat_interval`,`days_included`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: TodoTask) {
        val _tmpTodoTaskId: Int? = entity.todoTaskId
        // A null id is bound as NULL rather than skipped, so all thirteen placeholders are always
        // set.
        if (_tmpTodoTaskId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmpTodoTaskId.toLong())
        }
        val _tmpTodoListId: Int? = entity.todoListId
        if (_tmpTodoListId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, _tmpTodoListId.toLong())
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpName)
        }
        val _tmpDesc: String? = entity.desc
        if (_tmpDesc == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpDesc)
        }
        val _tmp: Long = if (entity.isFinished) 1L else 0L
        statement.bindLong(5, _tmp)
        val _tmpImages: String? = entity.images
        if (_tmpImages == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpImages)
        }
        val _tmpUuid: String? = entity.uuid
        if (_tmpUuid == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpUuid)
        }
        // The alarm time is bound as the Long it already is; the repeat interval millis below
        // works the same way.
        val _tmpAlarmTimeMillis: Long? = entity.alarmTimeMillis
        if (_tmpAlarmTimeMillis == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, _tmpAlarmTimeMillis)
        }
        val _tmp_1: Long = if (entity.isRepeating) 1L else 0L
        statement.bindLong(9, _tmp_1)
        val _tmpRepeatIntervalTimeMillis: Long? = entity.repeatIntervalTimeMillis
        if (_tmpRepeatIntervalTimeMillis == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmpRepeatIntervalTimeMillis)
        }
        // repeatIntervalCount widens from Int to Long, e.g. 3 binds 3L; reading it back narrows
        // with toInt.
        val _tmpRepeatIntervalCount: Int? = entity.repeatIntervalCount
        if (_tmpRepeatIntervalCount == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, _tmpRepeatIntervalCount.toLong())
        }
        val _tmpRepeatInterval: String? = entity.repeatInterval
        if (_tmpRepeatInterval == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, _tmpRepeatInterval)
        }
        val _tmpDaysIncluded: String? = entity.daysIncluded
        if (_tmpDaysIncluded == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmpDaysIncluded)
        }
    }
}
