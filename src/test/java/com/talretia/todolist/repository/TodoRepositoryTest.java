package com.talretia.todolist.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class TodoRepositoryTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this reset, getInstance could return the instance an earlier test left behind,
        // still holding that test's context.
        TodoListDatabase.instance = null;
    }

    @After
    public void tearDown() {
        if (TodoListDatabase.instance != null) {
            // Closing releases the open database before the reference is dropped, so it is not
            // left open into the next test.
            TodoListDatabase.instance.close();
        }
        TodoListDatabase.instance = null;
    }

    private TodoRepository repository() {
        return TodoListDatabase.getInstance(context).getTodoRepository();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> first(io.reactivex.rxjava3.core.Flowable<?> flowable) {
        return (List<T>) flowable.subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** Room refuses the main thread, so the synchronous calls run where the app runs them. */
    private static <T> T io(Callable<T> call) {
        try {
            // get() blocks until the call ends; a failure inside arrives as ExecutionException and
            // is rethrown as AssertionError, failing the test with it as cause.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newDatabaseHoldsOneDefaultList() {
        List<TodoListWithTodoTasks> lists = io(() -> repository().getAllTodoListsSync());
        assertEquals(1, lists.size());
        assertEquals("Default", lists.get(0).todoList.getName());
        assertTrue(lists.get(0).todoList.isDefault());
    }

    @Test
    public void writtenListsAndTasksComeBackFromTheQueries() {
        TodoRepository repository = repository();
        int work = io(() -> repository.insertTodoList(new TodoList("Work"))).intValue();
        TodoTask report = new TodoTask("Write report", "u1", work);
        // The generated id is copied into report so that the lookup excluding it and
        // updateTodoTask both address the stored row.
        report.setTodoTaskId(io(() -> repository.insertTodoTask(report)).intValue());
        ArrayList<TodoTask> more = new ArrayList<>();
        more.add(new TodoTask("Call Bob", "u2", work));
        repository.insertTodoTasks(more).subscribeOn(Schedulers.io()).blockingAwait();

        assertEquals(work, io(() -> repository.findTodoListByName("Work")).getTodoListId().intValue());
        // Only "Work" carries that name, and its own id is the one excluded, so no other list
        // matches.
        assertNull(io(() -> repository.findOtherTodoListByName("Work", work)));
        assertEquals("Call Bob", io(() -> repository.findTodoTaskByName("Call Bob", work)).getName());
        assertNull(io(() -> repository.findTodoTaskByListAndName(work, report.getTodoTaskId(), "Write report")));

        List<TodoTask> inList = first(repository.getTodoTasksByListId(work));
        assertEquals(2, inList.size());
        List<TodoTask> found = first(repository.searchTodoTasks(work, "report"));
        assertEquals(1, found.size());
        assertEquals(2, TodoRepositoryTest.<TodoTask>first(repository.searchTodoListsWithTasks("o")).size());
        // The expected sizes follow the tasks rather than the lists: 2 here, with two tasks in
        // Work and none in Default, and 0 in deletingAListRemovesItsTasks, where only the empty
        // Default list is left.
        assertEquals(2, TodoRepositoryTest.<TodoTask>first(repository.getAllTodoListsWithTasks()).size());
        List<TodoList> lists = first(repository.getAllTodoLists());
        assertEquals("Default", lists.get(0).getName());
        assertEquals("Work", lists.get(1).getName());
        List<TodoListWithTodoTasks> withTasks = first(repository.searchTodoLists("Wor"));
        assertEquals(1, withTasks.size());
        assertEquals(2, withTasks.get(0).todoTasks.size());

        io(() -> { repository.updateTodoListName("Office", work); return true; });
        assertEquals("Office", ((TodoListWithTodoTasks) io(() -> repository.getAllTodoListsSync()).get(1)).todoList.getName());
        repository.updateTodoTask(report).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(1, TodoRepositoryTest.<TodoTask>first(repository.getTodoTasksByListId(work)).size());
    }

    @Test
    public void flowableQuerySeesALaterInsert() throws Exception {
        TodoRepository repository = repository();
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        repository.getAllTodoLists().subscribeOn(Schedulers.io()).subscribe(subscriber);
        // Waiting for the first emission before inserting makes the insert arrive as a later
        // emission instead of inside the initial result.
        subscriber.awaitCount(1);
        io(() -> repository.insertTodoList(new TodoList("Later")));
        // The loop runs up to 50 rounds of 100 ms, about 5 seconds, and stops early once a second
        // value arrives; idleMainLooper runs tasks queued on Robolectric's main looper, which
        // otherwise wait.
        for (int i = 0; i < 50 && subscriber.values().size() < 2; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // The last value is checked rather than the second, so extra emissions still pass; if none
        // came in time, this is the initial one-list result and the assertion fails.
        List<?> latest = (List<?>) subscriber.values().get(subscriber.values().size() - 1);
        assertEquals(2, latest.size());
        subscriber.cancel();
    }

    @Test
    public void deletingAListRemovesItsTasks() {
        TodoRepository repository = repository();
        TodoList home = new TodoList("Home");
        home.setTodoListId(io(() -> repository.insertTodoList(home)).intValue());
        io(() -> repository.insertTodoTask(new TodoTask("Dishes", "u3", home.getTodoListId())));
        ArrayList<TodoList> lists = new ArrayList<>();
        lists.add(home);
        repository.deleteTodoLists(lists).subscribeOn(Schedulers.io()).blockingAwait();

        assertEquals(1, io(() -> repository.getAllTodoListsSync()).size());
        assertEquals(0, TodoRepositoryTest.<TodoTask>first(repository.getAllTodoListsWithTasks()).size());
    }

    @Test
    public void versionOneDatabaseMigratesKeepingItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("todo_list.db"), null);
        old.execSQL("CREATE TABLE todo_list (todoListId INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, is_selected INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE todo_task (todoTaskId INTEGER PRIMARY KEY AUTOINCREMENT, todo_list_id INTEGER, name TEXT, is_selected INTEGER NOT NULL, "
                + "FOREIGN KEY(todo_list_id) REFERENCES todo_list(todoListId) ON UPDATE NO ACTION ON DELETE CASCADE)");
        old.execSQL("CREATE INDEX index_todo_task_todo_list_id ON todo_task (todo_list_id)");
        old.execSQL("INSERT INTO todo_list (name, is_selected) VALUES (?, 1)", new Object[]{"Groceries"});
        // The task points at list id 1, which AUTOINCREMENT gives Groceries as the first row.
        old.execSQL("INSERT INTO todo_task (todo_list_id, name, is_selected) VALUES (1, ?, 1)", new Object[]{"Milk"});
        // Marking the file as version 1 makes Room migrate it on open; the user_version check at
        // the end expects 2.
        old.setVersion(1);
        old.close();

        TodoRepository repository = repository();
        List<TodoListWithTodoTasks> lists = io(() -> repository.getAllTodoListsSync());
        assertEquals(2, lists.size());
        assertEquals("Default", lists.get(1).todoList.getName());
        assertTrue(lists.get(1).todoList.isDefault());
        assertEquals(1, lists.get(0).todoTasks.size());
        TodoTask milk = io(() -> repository.findTodoTaskByName("Milk", 1));
        // An is_selected of 1 in the version-1 row is expected to read as finished after
        // migration.
        assertTrue(milk.isFinished());
        Cursor cursor = TodoListDatabase.getInstance(context).getOpenHelper().getReadableDatabase().query("PRAGMA user_version");
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();
    }
}
