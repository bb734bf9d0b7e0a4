package com.talretia.todolist.repository;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// The action picks which of the repository's adapters receives the items.
public final class TodoRepositoryWriteAction implements Function1<SQLiteConnection, Object> {
  public final int action;

  public final TodoRepository_Impl repository;

  public final ArrayList items;

  /**
   * The items go to the task insert adapter for 0, the list insert adapter for 1, and the task
   * delete adapter otherwise.
   */
  public TodoRepositoryWriteAction(final TodoRepository_Impl repository, final ArrayList items, final int action) {
    this.action = action;
    this.repository = repository;
    this.items = items;
  }

  @Override
  public Object invoke(final SQLiteConnection _connection) {
    switch (action) {
      case 0:
        repository.__insertTodoTaskAdapter.insert(_connection, items);
        return Unit.INSTANCE;
      case 1:
        repository.__insertTodoListAdapter.insert(_connection, items);
        return Unit.INSTANCE;
      default:
        repository.__deleteTodoTaskAdapter.handleMultiple(_connection, items);
        return null;
    }
  }
}
