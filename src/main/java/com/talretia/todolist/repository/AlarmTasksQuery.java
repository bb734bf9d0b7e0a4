package com.talretia.todolist.repository;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoTask;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class AlarmTasksQuery implements Function1<SQLiteConnection, Object> {
  /**
   * Exclusive lower bound: a task whose alarm equals this value is left out, and rows with a NULL
   * alarm never match because a comparison with NULL is not true.
   */
  public final long alarmTimeMillis;

  public AlarmTasksQuery(final long alarmTimeMillis) {
    this.alarmTimeMillis = alarmTimeMillis;
  }

  @Override
  public Object invoke(final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM todo_task WHERE is_finished = 0 AND (alarm_time_millis > ?)";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      // SQLite parameter positions start at 1, so this fills the single ? in the query.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, alarmTimeMillis);
      // Looking columns up by name once, before the loop, makes the mapping independent of the
      // column order that SELECT * yields; a missing column throws here before any row is read.
      final int _columIndexOfTodoTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todoTaskId");
      final int _columIndexOfTodoListId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todo_list_id");
      final int _columIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
      final int _columIndexOfIsFinished = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_finished");
      final int _columIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
      final int _columIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
      final int _columIndexOfAlarmTimeMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alarm_time_millis");
      final int _columIndexOfIsRepeating = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_repeating");
      final int _columIndexOfRepeatIntervalTimeMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval_time_millis");
      final int _columIndexOfRepeatIntervalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval_count");
      final int _columIndexOfRepeatInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeat_interval");
      final int _columIndexOfDaysIncluded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "days_included");
      final ArrayList<TodoTask> _result = new ArrayList<TodoTask>();
      while (_stmt.step()) {
        final TodoTask _item;
        _item = new TodoTask();
        final Integer _tmpTodoTaskId;
        // The NULL check comes first because reading a NULL column as a number yields 0, which
        // could not be told apart from a real id of 0.
        if (_stmt.isNull(_columIndexOfTodoTaskId)) {
          _tmpTodoTaskId = null;
        } else {
          _tmpTodoTaskId = (int) (_stmt.getLong(_columIndexOfTodoTaskId));
        }
        _item.setTodoTaskId(_tmpTodoTaskId);
        final Integer _tmpTodoListId;
        if (_stmt.isNull(_columIndexOfTodoListId)) {
          _tmpTodoListId = null;
        } else {
          _tmpTodoListId = (int) (_stmt.getLong(_columIndexOfTodoListId));
        }
        _item.setTodoListId(_tmpTodoListId);
        final String _tmpName;
        if (_stmt.isNull(_columIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDesc;
        if (_stmt.isNull(_columIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _stmt.getText(_columIndexOfDesc);
        }
        _item.setDesc(_tmpDesc);
        final boolean _tmpIsFinished;
        final int _tmp;
        // is_finished is read without a NULL check, so any nonzero value becomes true and 0 or
        // NULL becomes false.
        _tmp = (int) (_stmt.getLong(_columIndexOfIsFinished));
        _tmpIsFinished = _tmp != 0;
        _item.setFinished(_tmpIsFinished);
        final String _tmpImages;
        if (_stmt.isNull(_columIndexOfImages)) {
          _tmpImages = null;
        } else {
          _tmpImages = _stmt.getText(_columIndexOfImages);
        }
        _item.setImages(_tmpImages);
        final String _tmpUuid;
        if (_stmt.isNull(_columIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _stmt.getText(_columIndexOfUuid);
        }
        _item.setUuid(_tmpUuid);
        final Long _tmpAlarmTimeMillis;
        if (_stmt.isNull(_columIndexOfAlarmTimeMillis)) {
          _tmpAlarmTimeMillis = null;
        } else {
          // Kept as a Long rather than narrowed to int, since millisecond values easily exceed
          // 2,147,483,647.
          _tmpAlarmTimeMillis = _stmt.getLong(_columIndexOfAlarmTimeMillis);
        }
        _item.setAlarmTimeMillis(_tmpAlarmTimeMillis);
        final boolean _tmpIsRepeating;
        final int _tmp_1;
        // Same 0/nonzero rule as is_finished: for example 1 gives true and 0 gives false.
        _tmp_1 = (int) (_stmt.getLong(_columIndexOfIsRepeating));
        _tmpIsRepeating = _tmp_1 != 0;
        _item.setRepeating(_tmpIsRepeating);
        final Long _tmpRepeatIntervalTimeMillis;
        if (_stmt.isNull(_columIndexOfRepeatIntervalTimeMillis)) {
          _tmpRepeatIntervalTimeMillis = null;
        } else {
          _tmpRepeatIntervalTimeMillis = _stmt.getLong(_columIndexOfRepeatIntervalTimeMillis);
        }
        _item.setRepeatIntervalTimeMillis(_tmpRepeatIntervalTimeMillis);
        final Integer _tmpRepeatIntervalCount;
        if (_stmt.isNull(_columIndexOfRepeatIntervalCount)) {
          _tmpRepeatIntervalCount = null;
        } else {
          // The repeat count is stored as Integer, so the 64-bit column value is cast to int here.
          _tmpRepeatIntervalCount = (int) (_stmt.getLong(_columIndexOfRepeatIntervalCount));
        }
        _item.setRepeatIntervalCount(_tmpRepeatIntervalCount);
        final String _tmpRepeatInterval;
        if (_stmt.isNull(_columIndexOfRepeatInterval)) {
          _tmpRepeatInterval = null;
        } else {
          _tmpRepeatInterval = _stmt.getText(_columIndexOfRepeatInterval);
        }
        _item.setRepeatInterval(_tmpRepeatInterval);
        final String _tmpDaysIncluded;
        if (_stmt.isNull(_columIndexOfDaysIncluded)) {
          _tmpDaysIncluded = null;
        } else {
          _tmpDaysIncluded = _stmt.getText(_columIndexOfDaysIncluded);
        }
        _item.setDaysIncluded(_tmpDaysIncluded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both the normal return and any exception, so the prepared statement is released on
      // every path.
      _stmt.close();
    }
  }
}
