package com.talretia.todolist.repository;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;

import kotlin.jvm.functions.Function1;

// Action 0 finds a task by list and name, 1 finds another list with the same name,
// anything else renames a todo list.
public final class TodoStatementFunction implements Function1<SQLiteConnection, Object> {
  public final int action;

  /**
   * Bound as SQL NULL when null; since = NULL and != NULL are never true, a null id makes both
   * selects return null and the update change no row.
   */
  public final Integer listId;

  public final String name;

  /**
   * Takes the id first and the name second, the reverse of the two-argument constructor; the
   * differing types make a swapped call fail to compile.
   */
  public TodoStatementFunction(final Integer listId, final String name, final int action) {
    this.action = action;
    this.listId = listId;
    this.name = name;
  }

  public TodoStatementFunction(final String name, final Integer listId) {
    // 2 is not matched by any case, so it falls into the default branch, the rename.
    this.action = 2;
    this.name = name;
    this.listId = listId;
  }

  @Override
  public Object invoke(final SQLiteConnection _connection) {
    switch (action) {
      case 0: {
        // Both conditions must hold: the task belongs to the given list and its name compares
        // equal to the argument.
        final String _sql = "SELECT * FROM todo_task WHERE todo_list_id = ? AND name = ?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          if (listId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, listId);
          }
          _argIndex = 2;
          if (name == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, name);
          }
          // Column positions are resolved by name before stepping, so the mapping does not depend
          // on the column order of SELECT *; a missing column throws here.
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
          // Only the first row is read; with no ORDER BY, which task comes back when several share
          // a name in the list is left to SQLite.
          if (_stmt.step()) {
            _result = new TodoTask();
            final Integer _tmpTodoTaskId;
            // Nullable columns are checked first because a NULL read as a number gives 0, not
            // null.
            if (_stmt.isNull(_columnIndexOfTodoTaskId)) {
              _tmpTodoTaskId = null;
            } else {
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
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsFinished));
            // is_finished has no NULL check: any nonzero value means finished, and 0 or NULL means
            // not.
            _result.setFinished(_tmp != 0);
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
              // Stays a Long because millisecond values exceed the int range.
              _tmpAlarmTimeMillis = _stmt.getLong(_columnIndexOfAlarmTimeMillis);
            }
            _result.setAlarmTimeMillis(_tmpAlarmTimeMillis);
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsRepeating));
            _result.setRepeating(_tmp_1 != 0);
            final Long _tmpRepeatIntervalTimeMillis;
            if (_stmt.isNull(_columnIndexOfRepeatIntervalTimeMillis)) {
              _tmpRepeatIntervalTimeMillis = null;
            } else {
              _tmpRepeatIntervalTimeMillis = _stmt.getLong(_columnIndexOfRepeatIntervalTimeMillis);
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
            // No match yields null, not an exception, so callers must check the result.
            _result = null;
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 1: {
        // Excluding the given id means a hit is a different list already using the name; e.g.
        // listId 3 and name "Home" finds list 7 named "Home" but never list 3 itself.
        final String _sql = "SELECT * FROM todo_list WHERE todoListId != ? AND name = ?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          if (listId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, listId);
          }
          _argIndex = 2;
          if (name == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, name);
          }
          final int _columnIndexOfTodoListId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todoListId");
          final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
          final int _columnIndexOfIsDefault = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_default");
          final TodoList _result;
          // Only the first matching list is mapped; any further rows are ignored.
          if (_stmt.step()) {
            _result = new TodoList();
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
            final int _tmpIsDefault;
            _tmpIsDefault = (int) (_stmt.getLong(_columnIndexOfIsDefault));
            // Any nonzero is_default marks the list as default, e.g. 1 gives true.
            _result.setDefault(_tmpIsDefault != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      default: {
        // Here the name is parameter 1 and the id parameter 2, the reverse of the two SELECT
        // branches.
        final String _sql = "UPDATE todo_list SET name = ? WHERE todoListId = ?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          if (name == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, name);
          }
          _argIndex = 2;
          if (listId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, listId);
          }
          // A single step executes the update; its outcome is not inspected, so renaming an id
          // with no row still returns null without error.
          _stmt.step();
        } finally {
          // Closes the statement even if binding or the update throws, before the null return
          // below.
          _stmt.close();
        }
        return null;
      }
    }
  }
}
