package com.talretia.todolist.repository;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoTask;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TodoTaskListQuery implements Function1<SQLiteConnection, List<TodoTask>> {
  // A primitive int, so unlike a boxed id it always binds a value and cannot turn the match into a
  // null comparison.
  public final int todoListId;

  public TodoTaskListQuery(int todoListId) {
    this.todoListId = todoListId;
  }

  @Override
  public List<TodoTask> invoke(SQLiteConnection _connection) {
    final int _argTodoListId = this.todoListId;
    // is_finished ascending puts unfinished (0) before finished tasks; the CASE then yields the
    // alarm time when it is above 0 and the name otherwise. SQLite orders numbers before text, so
    // tasks with an alarm come first by earliest time and the rest follow by name ignoring case; a
    // null alarm fails the > 0 test and sorts by name. Example: unfinished A with alarm 5000,
    // unfinished b with none, unfinished C with alarm 1000 and finished d give C, A, b, d.
    final String _sql = "SELECT * FROM todo_task WHERE todo_list_id = ? ORDER BY is_finished ASC, CASE WHEN alarm_time_millis > 0 THEN alarm_time_millis ELSE name COLLATE NOCASE END";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.bindLong(1, _argTodoListId);
      // Positions come from column names, so SELECT * order does not matter; a missing column
      // throws before any row is read.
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
      // Filled in the order step returns rows, which is the ORDER BY order above.
      final List<TodoTask> _result = new ArrayList<TodoTask>();
      while (_stmt.step()) {
        final TodoTask _item;
        _item = new TodoTask();
        final Integer _tmpTodoTaskId;
        if (_stmt.isNull(_columnIndexOfTodoTaskId)) {
          _tmpTodoTaskId = null;
        } else {
          // The cast to int keeps only the low 32 bits of larger ids.
          _tmpTodoTaskId = (int) (_stmt.getLong(_columnIndexOfTodoTaskId));
        }
        _item.setTodoTaskId(_tmpTodoTaskId);
        final Integer _tmpTodoListId;
        if (_stmt.isNull(_columnIndexOfTodoListId)) {
          _tmpTodoListId = null;
        } else {
          _tmpTodoListId = (int) (_stmt.getLong(_columnIndexOfTodoListId));
        }
        _item.setTodoListId(_tmpTodoListId);
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDesc;
        if (_stmt.isNull(_columnIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _stmt.getText(_columnIndexOfDesc);
        }
        _item.setDesc(_tmpDesc);
        final boolean _tmpIsFinished;
        // No null check here: 0 is false and any other value is true.
        final int _tmp = (int) (_stmt.getLong(_columnIndexOfIsFinished));
        _tmpIsFinished = _tmp != 0;
        _item.setFinished(_tmpIsFinished);
        final String _tmpImages;
        if (_stmt.isNull(_columnIndexOfImages)) {
          _tmpImages = null;
        } else {
          _tmpImages = _stmt.getText(_columnIndexOfImages);
        }
        _item.setImages(_tmpImages);
        final String _tmpUuid;
        if (_stmt.isNull(_columnIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _stmt.getText(_columnIndexOfUuid);
        }
        _item.setUuid(_tmpUuid);
        final Long _tmpAlarmTimeMillis;
        if (_stmt.isNull(_columnIndexOfAlarmTimeMillis)) {
          _tmpAlarmTimeMillis = null;
        } else {
          // Boxed so a null column stays null rather than becoming 0.
          _tmpAlarmTimeMillis = (long) (_stmt.getLong(_columnIndexOfAlarmTimeMillis));
        }
        _item.setAlarmTimeMillis(_tmpAlarmTimeMillis);
        final boolean _tmpIsRepeating;
        final int _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsRepeating));
        _tmpIsRepeating = _tmp_1 != 0;
        _item.setRepeating(_tmpIsRepeating);
        final Long _tmpRepeatIntervalTimeMillis;
        if (_stmt.isNull(_columnIndexOfRepeatIntervalTimeMillis)) {
          _tmpRepeatIntervalTimeMillis = null;
        } else {
          _tmpRepeatIntervalTimeMillis = (long) (_stmt.getLong(_columnIndexOfRepeatIntervalTimeMillis));
        }
        _item.setRepeatIntervalTimeMillis(_tmpRepeatIntervalTimeMillis);
        final Integer _tmpRepeatIntervalCount;
        if (_stmt.isNull(_columnIndexOfRepeatIntervalCount)) {
          _tmpRepeatIntervalCount = null;
        } else {
          _tmpRepeatIntervalCount = (int) (_stmt.getLong(_columnIndexOfRepeatIntervalCount));
        }
        _item.setRepeatIntervalCount(_tmpRepeatIntervalCount);
        final String _tmpRepeatInterval;
        if (_stmt.isNull(_columnIndexOfRepeatInterval)) {
          _tmpRepeatInterval = null;
        } else {
          _tmpRepeatInterval = _stmt.getText(_columnIndexOfRepeatInterval);
        }
        _item.setRepeatInterval(_tmpRepeatInterval);
        final String _tmpDaysIncluded;
        if (_stmt.isNull(_columnIndexOfDaysIncluded)) {
          _tmpDaysIncluded = null;
        } else {
          _tmpDaysIncluded = _stmt.getText(_columnIndexOfDaysIncluded);
        }
        _item.setDaysIncluded(_tmpDaysIncluded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed even if a column lookup throws, and after the list is built on success.
      _stmt.close();
    }
  }
}
