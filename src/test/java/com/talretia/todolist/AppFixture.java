package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.util.GlobalIns;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Set-up shared by TasksTest and ListsTest: a fresh database with the lists Work (Milk, Eggs) and
 * Home (Bread), Work current, and the app started past its restore screen. Work's id is 300, above
 * the Integer objects Java caches, so the app must compare list ids by value.
 */
public abstract class AppFixture {
    protected Context context;
    protected SharedPreferences prefs;
    protected TodoRepository repository;
    protected MainActivity activity;
    protected int work, home;

    @Before
    public void startApp() {
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        repository = TodoListDatabase.getInstance(context).getTodoRepository();
        TodoList list = new TodoList("Work");
        list.setTodoListId(300);
        work = io(() -> repository.insertTodoList(list)).intValue();
        home = io(() -> repository.insertTodoList(new TodoList("Home"))).intValue();
        io(() -> repository.insertTodoTask(new TodoTask("Milk", "u1", work)));
        io(() -> repository.insertTodoTask(new TodoTask("Eggs", "u2", work)));
        io(() -> repository.insertTodoTask(new TodoTask("Bread", "u3", home)));
        prefs.edit().putBoolean("appDataRestored", true).putBoolean("ratingDialogDisabled", true)
                .putInt("selectedListId", work).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeDatabase() {
        TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
    }

    /** Runs call off the main thread, where Room allows it. */
    static <T> T io(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app works on Rx io threads and posts back to the main looper: runs the looper until
     * actual gives expected (or, after 20 s, fails).
     */
    static <T> void waitFor(T expected, Supplier<T> actual) {
        for (int i = 0; i < 400; i++) {
            idle();
            try {
                if (expected.equals(actual.get())) return;
            } catch (RuntimeException notYet) {
                // e.g. the screen is still changing
            }
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        assertEquals(expected, actual.get());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown, once pending transactions have run. */
    @SuppressWarnings("unchecked")
    <T> T screen() {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lays the list out in full, binding every row to the adapter's current data. */
    static RecyclerView layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
        return view;
    }

    /** Each row shown, as the texts of the given views joined by ":". */
    static List<String> rows(RecyclerView view, int... textIds) {
        layout(view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : textIds) texts.add(((TextView) view.getChildAt(i).findViewById(id)).getText().toString());
            rows.add(String.join(":", texts));
        }
        return rows;
    }

    static View row(RecyclerView view, int position) {
        return layout(view).findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text handed to the share chooser. */
    String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
