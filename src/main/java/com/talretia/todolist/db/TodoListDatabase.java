package com.talretia.todolist.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;

@Database(entities = {TodoList.class, TodoTask.class}, version = 2)
public abstract class TodoListDatabase extends RoomDatabase {
    // Assigned only inside the synchronized getInstance; volatile so other threads see the built
    // database once it is published.
    public static volatile TodoListDatabase instance = null;

    // Synchronized so two first calls cannot build two databases. The application context is used
    // so the singleton never holds on to a shorter-lived context.
    public static synchronized TodoListDatabase getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), TodoListDatabase.class, "todo_list.db")
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);

                        // Runs only when the database file is first created, not after a
                        // migration. The NOT EXISTS guard makes the insert a no-op if some list
                        // already has is_default = 1.
                        String sql = "INSERT INTO todo_list (name, is_default) " +
                            "SELECT 'Default', 1 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM todo_list WHERE is_default = 1)";
                        db.execSQL(sql);
                    }
                })
                .addMigrations(MIGRATION_1_2)
                .build();
        }
        return instance;
    }

    public abstract TodoRepository getTodoRepository();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // List renames
            database.execSQL("ALTER TABLE todo_list RENAME COLUMN is_selected TO is_default");

            // Task renames
            database.execSQL("ALTER TABLE todo_task RENAME COLUMN is_selected TO is_finished");

            // Task additions
            database.execSQL("ALTER TABLE todo_task ADD COLUMN `desc` TEXT");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN images TEXT");

            // Alarm related
            database.execSQL("ALTER TABLE todo_task ADD COLUMN uuid TEXT");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN alarm_time_millis INTEGER");
            // SQLite rejects ADD COLUMN ... NOT NULL without a default, so existing rows get 0
            // here.
            database.execSQL("ALTER TABLE todo_task ADD COLUMN is_repeating INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN repeat_interval_time_millis INTEGER");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN repeat_interval_count INTEGER");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN repeat_interval TEXT");
            database.execSQL("ALTER TABLE todo_task ADD COLUMN days_included TEXT");

            // Clear is_default flag from all list records
            database.execSQL("UPDATE todo_list SET is_default = 0");

            // Add a default list record if none is marked default
            database.execSQL("INSERT INTO todo_list (name, is_default) " +
                "SELECT 'Default', 1 " +
                "WHERE NOT EXISTS(SELECT 1 FROM todo_list WHERE is_default = 1)");
        }
    };
}
