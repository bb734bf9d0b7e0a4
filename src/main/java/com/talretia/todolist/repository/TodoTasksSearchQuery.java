package com.talretia.todolist.repository;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoTask;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class TodoTasksSearchQuery implements Function1<SQLiteConnection, Object> {
  public final int listId;

  public final String name;

  /**
   * listId is a primitive int and is always bound as a number. name may be null.
   */
  public TodoTasksSearchQuery(final int listId, final String name) {
    this.listId = listId;
    this.name = name;
  }

  @Override
  public Object invoke(final SQLiteConnection _connection) {
    // Unfinished tasks come first. The CASE key holds numbers for tasks with a positive alarm and
    // text names for the rest, and SQLite orders numbers before text. So within each group,
    // alarmed tasks sort by alarm time ahead of all the others, which sort by name. For example,
    // an alarm at 5000 sorts before the name "apple". A NULL, zero or negative alarm falls to the
    // name branch. A null name makes the pattern NULL, so no rows match. Any % or _ in the search
    // text acts as a wildcard.
    final String _sql = "SELECT * FROM todo_task WHERE todo_list_id = ? AND name LIKE '%' || ? || '%' ORDER BY is_finished ASC, CASE WHEN alarm_time_millis > 0 THEN alarm_time_millis ELSE name COLLATE NOCASE END";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, listId);
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, name);
      }
      // Resolved once, before the loop, so each row is read by column name regardless of the order
      // SELECT * returns; a missing column throws before any row is mapped.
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
      // Each row is appended as it is stepped, so the list keeps exactly the order the query
      // produced.
      while (_stmt.step()) {
        final TodoTask _item;
        _item = new TodoTask();
        final Integer _tmpTodoTaskId;
        // Checking for NULL before reading keeps a missing id as null; a NULL read as a number
        // would come back as 0.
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
        // No NULL check on is_finished: nonzero becomes true, 0 or NULL becomes false.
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
          // The value stays a 64-bit Long. A NULL alarm stays null on the task, and such a task
          // was sorted by name along with those whose alarm is 0 or negative.
          _tmpAlarmTimeMillis = _stmt.getLong(_columIndexOfAlarmTimeMillis);
        }
        _item.setAlarmTimeMillis(_tmpAlarmTimeMillis);
        final boolean _tmpIsRepeating;
        final int _tmp_1;
        // Same rule as is_finished, e.g. 1 means repeating and 0 means not.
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
          // The count is narrowed to int to fit the Integer setter.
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
      // Releases the statement on the normal return and on any exception thrown while binding or
      // mapping.
      _stmt.close();
    }
  }
}
