package com.talretia.todolist.repository;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoTask;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskByNameQuery implements Function1<SQLiteConnection, TodoTask> {
  // Bound to the first placeholder; a null value makes the SQL equality unknown, so no row matches
  // and invoke returns null.
  public final Integer todoListId;

  // Bound to the second placeholder; the row with this id is skipped, and null, as above, matches
  // no row at all.
  public final Integer taskIdToExclude;

  // Compared with plain = against the name column; null matches no row.
  public final String taskName;

  public TaskByNameQuery(Integer todoListId, Integer taskIdToExclude, String taskName) {
    this.todoListId = todoListId;
    this.taskIdToExclude = taskIdToExclude;
    this.taskName = taskName;
  }

  // Returns the first matching row only; any further rows with the same name are not read.
  @Override
  public TodoTask invoke(SQLiteConnection _connection) {
    final Integer _argTodoListId = this.todoListId;
    final Integer _argTaskIdToExclude = this.taskIdToExclude;
    final String _sql = "SELECT * FROM todo_task WHERE todo_list_id = ? AND todoTaskId != ? AND name = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      if (_argTodoListId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, _argTodoListId);
      }
      if (_argTaskIdToExclude == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindLong(2, _argTaskIdToExclude);
      }
      final String _tmpTaskName = taskName;
      if (_tmpTaskName == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindText(3, _tmpTaskName);
      }
      // Column positions are looked up by name after preparing, so the column order in the table
      // does not matter; a missing column throws instead of returning a position.
      final int _columnIndexOfTodoTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todoTaskId");
      final int _columnIndexOfTodoListId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todo_list_id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
      final int _columnIndexOfIsFinished = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_finished");
      final int _columnIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
      final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
      final int _columnIndexOfAlarmTimeMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alarm_time_millis");
      final int _columnIndexOfIsRepeating = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_repeating");
      final int _columnIndexOfRepeatIntervalTimeMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval_time_millis");
      final int _columnIndexOfRepeatIntervalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval_count");
      final int _columnIndexOfRepeatInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval");
      final int _columnIndexOfDaysIncluded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "days_included");
      final TodoTask _result;
      // step returns false when no row matched, which leads to the null result below.
      if (_stmt.step()) {
        _result = new TodoTask();
        final Integer _tmpTodoTaskId;
        if (_stmt.isNull(_columnIndexOfTodoTaskId)) {
          _tmpTodoTaskId = null;
        } else {
          // The long from SQLite is cast to int, keeping only the low 32 bits of larger values.
          _tmpTodoTaskId = (int) (_stmt.getLong(_columnIndexOfTodoTaskId));
        }
        _result.setTodoTaskId(_tmpTodoTaskId);
        final Integer _tmpTodoListId;
        if (_stmt.isNull(_columnIndexOfTodoListId)) {
          _tmpTodoListId = null;
        } else {
          _tmpTodoListId = (int) (_stmt.getLong(_columnIndexOfTodoListId));
        }
        _result.setTodoListId(_tmpTodoListId);
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDesc;
        if (_stmt.isNull(_columnIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _stmt.getText(_columnIndexOfDesc);
        }
        _result.setDesc(_tmpDesc);
        final boolean _tmpIsFinished;
        // is_finished has no null check: 0 gives false and any other value gives true, so 1 or 2
        // both mean finished.
        final int _tmp = (int) (_stmt.getLong(_columnIndexOfIsFinished));
        _tmpIsFinished = _tmp != 0;
        _result.setFinished(_tmpIsFinished);
        final String _tmpImages;
        if (_stmt.isNull(_columnIndexOfImages)) {
          _tmpImages = null;
        } else {
          _tmpImages = _stmt.getText(_columnIndexOfImages);
        }
        _result.setImages(_tmpImages);
        final String _tmpUuid;
        if (_stmt.isNull(_columnIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _stmt.getText(_columnIndexOfUuid);
        }
        _result.setUuid(_tmpUuid);
        final Long _tmpAlarmTimeMillis;
        if (_stmt.isNull(_columnIndexOfAlarmTimeMillis)) {
          _tmpAlarmTimeMillis = null;
        } else {
          // A boxed Long keeps a missing alarm time as null, distinct from a stored 0.
          _tmpAlarmTimeMillis = (long) (_stmt.getLong(_columnIndexOfAlarmTimeMillis));
        }
        _result.setAlarmTimeMillis(_tmpAlarmTimeMillis);
        final boolean _tmpIsRepeating;
        final int _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsRepeating));
        _tmpIsRepeating = _tmp_1 != 0;
        _result.setRepeating(_tmpIsRepeating);
        final Long _tmpRepeatIntervalTimeMillis;
        if (_stmt.isNull(_columnIndexOfRepeatIntervalTimeMillis)) {
          _tmpRepeatIntervalTimeMillis = null;
        } else {
          _tmpRepeatIntervalTimeMillis = (long) (_stmt.getLong(_columnIndexOfRepeatIntervalTimeMillis));
        }
        _result.setRepeatIntervalTimeMillis(_tmpRepeatIntervalTimeMillis);
        final Integer _tmpRepeatIntervalCount;
        if (_stmt.isNull(_columnIndexOfRepeatIntervalCount)) {
          _tmpRepeatIntervalCount = null;
        } else {
          _tmpRepeatIntervalCount = (int) (_stmt.getLong(_columnIndexOfRepeatIntervalCount));
        }
        _result.setRepeatIntervalCount(_tmpRepeatIntervalCount);
        final String _tmpRepeatInterval;
        if (_stmt.isNull(_columnIndexOfRepeatInterval)) {
          _tmpRepeatInterval = null;
        } else {
          _tmpRepeatInterval = _stmt.getText(_columnIndexOfRepeatInterval);
        }
        _result.setRepeatInterval(_tmpRepeatInterval);
        final String _tmpDaysIncluded;
        if (_stmt.isNull(_columnIndexOfDaysIncluded)) {
          _tmpDaysIncluded = null;
        } else {
          _tmpDaysIncluded = _stmt.getText(_columnIndexOfDaysIncluded);
        }
        _result.setDaysIncluded(_tmpDaysIncluded);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when a column lookup or read throws.
      _stmt.close();
    }
  }
}
