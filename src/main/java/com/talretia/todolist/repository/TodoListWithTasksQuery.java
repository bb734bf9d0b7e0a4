package com.talretia.todolist.repository;

import androidx.collection.LongSparseArray;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

// Action 0 deletes the todo lists and 1 inserts the todo list; any other action
// searches todo lists by name and loads their tasks.
public final class TodoListWithTasksQuery implements Function1<SQLiteConnection, Object> {
  public final int action;

  public final TodoRepository_Impl repository;

  public final Object argument;

  public TodoListWithTasksQuery(final TodoRepository_Impl repository, final Object argument, final int action) {
    this.action = action;
    this.repository = repository;
    this.argument = argument;
  }

  @Override
  public Object invoke(final SQLiteConnection _connection) {
    switch (action) {
      case 0: {
        final List _todoLists = (List) argument;
        // The whole list goes to the adapter in one call and the branch produces no value, hence
        // the null return.
        repository.__deleteTodoListAdapter.handleMultiple(_connection, _todoLists);
        return null;
      }
      case 1: {
        final TodoList _todoList = (TodoList) argument;
        return repository.__insertTodoListAdapter.insertAndReturnId(_connection, _todoList);
      }
      default: {
        final String name = (String) argument;
        // The pattern matches names containing the search text anywhere, e.g. "work" matches
        // "Homework"; a null argument makes the pattern NULL so nothing matches. Default lists
        // sort first because is_default DESC puts 1 ahead of 0, then names sort ignoring case.
        final String _sql = "SELECT * FROM todo_list WHERE name LIKE '%' || ? || '%' ORDER BY is_default DESC, name COLLATE NOCASE ASC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          if (name == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, name);
          }
          final int _columIndexOfTodoListId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "todoListId");
          final int _columIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
          final int _columIndexOfIsDefault = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_default");
          // The first pass keys every distinct list id to an empty task list, so
          // fetchRelationshipTodoTask sees all ids of the result at once.
          final LongSparseArray<ArrayList<TodoTask>> _collectionTodoTasks = new LongSparseArray<ArrayList<TodoTask>>();
          while (_stmt.step()) {
            final Long _tmpKey;
            if (_stmt.isNull(_columIndexOfTodoListId)) {
              _tmpKey = null;
            } else {
              _tmpKey = _stmt.getLong(_columIndexOfTodoListId);
            }
            if (_tmpKey != null) {
              if (_collectionTodoTasks.indexOfKey(_tmpKey) < 0) {
                _collectionTodoTasks.put(_tmpKey, new ArrayList<TodoTask>());
              }
            }
          }
          // Rewinds the statement to its first row while keeping the bound argument, so the second
          // loop reads the same rows again.
          _stmt.reset();
          // Called once, between the passes, with the id-keyed map; the second pass reads each
          // list's tasks back from that same map.
          repository.fetchRelationshipTodoTask(_connection, _collectionTodoTasks);
          final ArrayList<TodoListWithTodoTasks> _result = new ArrayList<TodoListWithTodoTasks>();
          while (_stmt.step()) {
            final TodoList _tmpTodoList;
            if (!(_stmt.isNull(_columIndexOfTodoListId) && _stmt.isNull(_columIndexOfName) && _stmt.isNull(_columIndexOfIsDefault))) {
              _tmpTodoList = new TodoList();
              final Integer _tmpTodoListId;
              if (_stmt.isNull(_columIndexOfTodoListId)) {
                _tmpTodoListId = null;
              } else {
                _tmpTodoListId = (int) (_stmt.getLong(_columIndexOfTodoListId));
              }
              _tmpTodoList.setTodoListId(_tmpTodoListId);
              final String _tmpName;
              if (_stmt.isNull(_columIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _stmt.getText(_columIndexOfName);
              }
              _tmpTodoList.setName(_tmpName);
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columIndexOfIsDefault));
              _tmpTodoList.setDefault(_tmp != 0);
            } else {
              _tmpTodoList = null;
            }
            final Long _tmpKey_1;
            if (_stmt.isNull(_columIndexOfTodoListId)) {
              _tmpKey_1 = null;
            } else {
              _tmpKey_1 = _stmt.getLong(_columIndexOfTodoListId);
            }
            final ArrayList<TodoTask> _tmpTodoTasksCollection;
            if (_tmpKey_1 != null) {
              // Several rows with the same id would share the one ArrayList instance stored under
              // that key.
              _tmpTodoTasksCollection = _collectionTodoTasks.get(_tmpKey_1);
            } else {
              // Rows with a NULL id were never keyed in the first pass, so each gets its own empty
              // list.
              _tmpTodoTasksCollection = new ArrayList<TodoTask>();
            }
            final TodoListWithTodoTasks _item = new TodoListWithTodoTasks();
            _item.todoList = _tmpTodoList;
            _item.todoTasks = _tmpTodoTasksCollection;
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
    }
  }
}
