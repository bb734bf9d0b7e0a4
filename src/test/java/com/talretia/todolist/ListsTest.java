package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.util.GlobalIns;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Context context;
    private SharedPreferences prefs;
    private TodoRepository repository;
    private MainActivity activity;
    private TodoListFragment fragment;
    private int work, home;

    @Before
    public void setUp() {
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("appDataRestored", true).putBoolean("ratingDialogDisabled", true).commit();
        repository = TodoListDatabase.getInstance(context).getTodoRepository();
        work = io(() -> repository.insertTodoList(new TodoList("Work"))).intValue();
        home = io(() -> repository.insertTodoList(new TodoList("Home"))).intValue();
        io(() -> repository.insertTodoTask(new TodoTask("Milk", "u1", work)));
        io(() -> repository.insertTodoTask(new TodoTask("Eggs", "u2", work)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_list);
        idle();
        fragment = (TodoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @After
    public void tearDown() {
        TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
    }

    private static <T> T io(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (TodoListWithTodoTasks list : (List<TodoListWithTodoTasks>) io(() -> repository.getAllTodoListsSync())) {
            names.add(list.todoList.getName() + list.todoTasks.size());
        }
        return names;
    }

    /** The rows shown, as "name:summary". */
    private List<String> rows() {
        idle();
        RecyclerView view = fragment.binding.recyclerView;
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(((TextView) row(i).findViewById(R.id.titleText)).getText() + ":" + ((TextView) row(i).findViewById(R.id.descText)).getText());
        }
        return rows;
    }

    private View row(int position) {
        return fragment.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types a name into the open list-name dialog and presses its positive button. */
    private AlertDialog enter(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static CharSequence error(AlertDialog dialog) {
        return ((TextInputLayout) dialog.findViewById(R.id.input_layout)).getError();
    }

    @Test
    public void listsShowTheirTasksDefaultFirst() {
        assertEquals(List.of("Default:No Tasks", "Home:No Tasks", "Work:Milk, Eggs"), rows());
    }

    @Test
    public void searchFiltersLists() {
        rows();
        fragment.searchMenuItem.expandActionView();
        fragment.searchView.setQuery("WO", false);
        assertEquals(List.of("Work:Milk, Eggs"), rows());
    }

    @Test
    public void addListRefusesAnEmptyName() {
        fragment.binding.addButton.performClick();
        AlertDialog dialog = enter("");
        assertEquals("Required", error(dialog));
        enter("Shop");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Default:No Tasks", "Home:No Tasks", "Shop:No Tasks", "Work:Milk, Eggs"), rows());
    }

    @Test
    public void duplicateNamesAreRefusedUnlessAllowed() {
        fragment.binding.addButton.performClick();
        AlertDialog dialog = enter("Work");
        assertEquals("Task already exists", error(dialog));
        assertTrue(dialog.isShowing());
        prefs.edit().putBoolean("duplicatesAllowed", true).commit();
        enter("Work");
        assertEquals(List.of("Default0", "Work2", "Home0", "Work0"), names());
    }

    @Test
    public void renameListFromItsRowMenu() {
        rows();
        assertEquals(View.GONE, row(0).findViewById(R.id.menuButton).getVisibility());
        row(1).findViewById(R.id.menuButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home", ((EditText) dialog.findViewById(R.id.input_edit)).getText().toString());
        enter("House");
        assertEquals(List.of("Default0", "Work2", "House0"), names());
    }

    @Test
    public void tapMakesAListCurrent() {
        rows();
        row(2).performClick();
        idle();
        assertEquals(work, prefs.getInt("selectedListId", -1));
        assertEquals(R.id.navigation_task, activity.binding.bottomNavigation.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TodoTaskFragment);
        assertEquals("Work", activity.getListSelectorSpinner().getAdapter().getSelectedList(false).getName());
    }

    @Test
    public void selectShareAndDeleteLists() {
        TodoTask milk = io(() -> repository.findTodoTaskByName("Milk", work));
        milk.setAlarmTimeMillis(System.currentTimeMillis() + 3_600_000L);
        AlarmService.scheduleAlarm(context, milk, milk.getAlarm(), Calendar.getInstance());
        File media = activity.createMediaFile("u1", String.valueOf(work), true);
        rows();
        row(2).performLongClick();
        assertEquals(List.of(work), new ArrayList<>(fragment.adapter.selected.keySet()));
        shadowOf(activity).clickMenuItem(R.id.select_all);
        idle();
        assertTrue(activity.binding.toolbar.getMenu().findItem(R.id.deselect_all).isVisible());
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        shadowOf(activity).clickMenuItem(R.id.select_all);
        assertEquals(2, fragment.adapter.selected.size());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Work:\n -Milk\n -Eggs\n\n") && text.contains("Home:\n\n"));
        shadowOf(activity).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Default:No Tasks"), rows());
        assertEquals(List.of("Default0"), names());
        assertTrue(((List<?>) repository.getAllTodoListsWithTasks().subscribeOn(Schedulers.io()).blockingFirst()).isEmpty());
        assertFalse(media.getParentFile().exists());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void newListFromTheTaskEditor() {
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_task);
        idle();
        ((TodoTaskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).binding.addButton.performClick();
        idle();
        TaskSaveFragment editor = (TaskSaveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        editor.binding.listLayout.findViewById(com.google.android.material.R.id.text_input_start_icon).performClick();
        AlertDialog dialog = enter("Home");
        assertEquals("Task already exists", error(dialog));
        enter("Trip");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Default0", "Work2", "Home0", "Trip0"), names());
    }
}
