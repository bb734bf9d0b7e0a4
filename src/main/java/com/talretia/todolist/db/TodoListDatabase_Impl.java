package com.talretia.todolist.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.repository.TodoRepository_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TodoListDatabase_Impl extends TodoListDatabase {
  /**
   * Volatile so the double-checked locking in getTodoRepository publishes a fully built repository
   * to other threads.
   */
  public volatile TodoRepository_Impl _todoRepository;

  @Override
  public void clearAllTables() {
    super.performClear(true, "todo_list", "todo_task");
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table shadows another; the tracker watches just the two named
    // tables.
    final Map<String, String> internalShadowingDepMap = new HashMap<>(0);
    final Map<String, Set<String>> externalShadowingDepMap = new HashMap<>(0);
    return new InvalidationTracker(this, internalShadowingDepMap, externalShadowingDepMap, "todo_list","todo_task");
  }

  @Override
  public RoomOpenDelegateMarker createOpenDelegate() {
    // The version 2 has to equal the @Database version. The first hash is the same value written
    // into room_master_table below, and Room compares the two on open to spot a schema that does
    // not match this code.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "64391bd1298e2b60dfb7815301f101a9", "cd89bf420348c39cadc2ef85e9f916b3") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `todo_list` (`todoListId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `is_default` INTEGER NOT NULL)");
        // ON DELETE CASCADE removes a list's tasks when the list is deleted, but only because
        // onOpen turns foreign key enforcement on.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `todo_task` (`todoTaskId` INTEGER PRIMARY KEY AUTOINCREMENT, `todo_list_id` INTEGER, `name` TEXT, `desc` TEXT, `is_finished` INTEGER NOT NULL, `images` TEXT, `uuid` TEXT, `alarm_time_millis` INTEGER, `is_repeating` INTEGER NOT NULL, `repeat_interval_time_millis` INTEGER, `repeat_interval_count` INTEGER, `repeat_interval` TEXT, `days_included` TEXT, FOREIGN KEY(`todo_list_id`) REFERENCES `todo_list`(`todoListId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on the foreign key column, so looking up and cascading a list's tasks
        // does not scan the whole table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_todo_task_todo_list_id` ON `todo_task` (`todo_list_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single fixed row (id 42); INSERT OR REPLACE overwrites it rather than adding a second
        // identity row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '64391bd1298e2b60dfb7815301f101a9')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Removes both tables so that createAllTables can rebuild them from scratch.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `todo_list`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `todo_task`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Must run on each open so the tracker can record table changes on this connection.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration so that FTS sync triggers cannot interfere with the schema
        // changes.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column gives name, declared type, not-null flag, primary-key position (1 for the
        // key, 0 otherwise) and default. For example, is_default is INTEGER, not null and has no
        // default, which matches the CREATE statement.
        final Map<String, TableInfo.Column> _columnsTodoList = new HashMap<String, TableInfo.Column>(3);
        _columnsTodoList.put("todoListId", new TableInfo.Column("todoListId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoList.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoList.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTodoList = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTodoList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTodoList = new TableInfo("todo_list", _columnsTodoList, _foreignKeysTodoList, _indicesTodoList);
        // Reads the live table's layout. Any difference in columns, foreign keys or indices yields
        // a failed result whose text shows both layouts, and Room refuses to open the database.
        final TableInfo _existingTodoList = TableInfo.Companion.read(connection, "todo_list");
        if (!_infoTodoList.equals(_existingTodoList)) {
          return new RoomOpenDelegate.ValidationResult(false, "todo_list(com.talretia.todolist.model.TodoList).\n"
                  + " Expected:\n" + _infoTodoList + "\n"
                  + " Found:\n" + _existingTodoList);
        }
        final Map<String, TableInfo.Column> _columnsTodoTask = new HashMap<String, TableInfo.Column>(13);
        _columnsTodoTask.put("todoTaskId", new TableInfo.Column("todoTaskId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("todo_list_id", new TableInfo.Column("todo_list_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("is_finished", new TableInfo.Column("is_finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("alarm_time_millis", new TableInfo.Column("alarm_time_millis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("is_repeating", new TableInfo.Column("is_repeating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("repeat_interval_time_millis", new TableInfo.Column("repeat_interval_time_millis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("repeat_interval_count", new TableInfo.Column("repeat_interval_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("repeat_interval", new TableInfo.Column("repeat_interval", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoTask.put("days_included", new TableInfo.Column("days_included", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTodoTask = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns; they must mirror the clause in createAllTables or validation fails.
        _foreignKeysTodoTask.add(new TableInfo.ForeignKey("todo_list", "CASCADE", "NO ACTION", Arrays.asList("todo_list_id"), Arrays.asList("todoListId")));
        final Set<TableInfo.Index> _indicesTodoTask = new HashSet<TableInfo.Index>(1);
        // Non-unique, ascending index matching the CREATE INDEX statement.
        _indicesTodoTask.add(new TableInfo.Index("index_todo_task_todo_list_id", false, Arrays.asList("todo_list_id"), Arrays.asList("ASC")));
        final TableInfo _infoTodoTask = new TableInfo("todo_task", _columnsTodoTask, _foreignKeysTodoTask, _indicesTodoTask);
        final TableInfo _existingTodoTask = TableInfo.Companion.read(connection, "todo_task");
        if (!_infoTodoTask.equals(_existingTodoTask)) {
          return new RoomOpenDelegate.ValidationResult(false, "todo_task(com.talretia.todolist.model.TodoTask).\n"
                  + " Expected:\n" + _infoTodoTask + "\n"
                  + " Found:\n" + _existingTodoTask);
        }
        // Reached only when both tables match the expected layout.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations, so upgrades depend on the migrations passed to the builder.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TodoRepository.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public TodoRepository getTodoRepository() {
    // Fast path without locking; the second null check inside the lock stops two threads from each
    // creating a repository.
    if (_todoRepository != null) {
      return _todoRepository;
    } else {
      synchronized(this) {
        if(_todoRepository == null) {
          _todoRepository = new TodoRepository_Impl(this);
        }
        return _todoRepository;
      }
    }
  }
}
