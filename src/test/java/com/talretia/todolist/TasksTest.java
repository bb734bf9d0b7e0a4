package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.util.GlobalIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private Context context;
    private SharedPreferences prefs;
    private TodoRepository repository;
    private MainActivity activity;
    private int work, home;

    @Before
    public void setUp() {
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        repository = TodoListDatabase.getInstance(context).getTodoRepository();
        work = io(() -> repository.insertTodoList(new TodoList("Work"))).intValue();
        home = io(() -> repository.insertTodoList(new TodoList("Home"))).intValue();
        io(() -> repository.insertTodoTask(new TodoTask("Milk", "u1", work)));
        io(() -> repository.insertTodoTask(new TodoTask("Eggs", "u2", work)));
        io(() -> repository.insertTodoTask(new TodoTask("Bread", "u3", home)));
        prefs.edit().putBoolean("appDataRestored", true).putBoolean("ratingDialogDisabled", true)
                .putInt("selectedListId", work).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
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

    private <T> T screen() {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private TodoTask task(String name, int list) {
        return io(() -> repository.findTodoTaskByName(name, list));
    }

    /** The task names shown, in order. */
    private List<String> rows() {
        RecyclerView view = ((TodoTaskFragment) screen()).binding.recyclerView;
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(((TextView) row(i).findViewById(R.id.titleText)).getText().toString());
        }
        return rows;
    }

    private View row(int position) {
        return ((TodoTaskFragment) screen()).binding.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String emptyText() {
        TextView text = ((TodoTaskFragment) screen()).binding.emptyText;
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private void quickAdd(String name) {
        activity.binding.quickTaskText.setText(name);
        activity.binding.quickTaskButton.performClick();
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsTheTasksOfTheCurrentList() {
        assertEquals(List.of("Eggs", "Milk"), rows());
        assertNull(emptyText());
    }

    @Test
    public void listSelectorSwitchesAndRemembersTheList() {
        rows();
        // "All Tasks", then Default, Home, Work
        activity.getListSelectorSpinner().setSelection(2);
        assertEquals(List.of("Bread"), rows());
        assertEquals(home, prefs.getInt("selectedListId", 0));
        activity.getListSelectorSpinner().setSelection(1);
        assertEquals(List.of(), rows());
        assertEquals("Empty List", emptyText());
        activity.getListSelectorSpinner().setSelection(0);
        assertEquals(List.of("Bread", "Eggs", "Milk"), rows());
        assertEquals(-1, prefs.getInt("selectedListId", 0));
    }

    @Test
    public void searchFiltersTheTasks() {
        TodoTaskFragment fragment = screen();
        fragment.searchMenuItem.expandActionView();
        fragment.searchView.setQuery("mi", false);
        assertEquals(List.of("Milk"), rows());
        fragment.searchView.setQuery("tea", false);
        assertEquals(List.of(), rows());
        assertEquals("Nothing Found", emptyText());
    }

    @Test
    public void quickAddPutsTheTaskInTheSelectedList() {
        quickAdd("Tea");
        assertEquals("Task Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Eggs", "Milk", "Tea"), rows());
        assertTrue(task("Tea", work) != null);
        assertEquals("", activity.binding.quickTaskText.getText().toString());
    }

    @Test
    public void quickAddRefusesADuplicateUnlessAllowed() {
        quickAdd("Milk");
        assertEquals("Task Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Eggs", "Milk"), rows());
        prefs.edit().putBoolean("duplicatesAllowed", true).commit();
        quickAdd("Milk");
        assertEquals(List.of("Eggs", "Milk", "Milk"), rows());
    }

    @Test
    public void quickAddIgnoresAnEmptyField() {
        quickAdd("");
        assertEquals(List.of("Eggs", "Milk"), rows());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newTaskFromTheAddButton() {
        ((TodoTaskFragment) screen()).binding.addButton.performClick();
        TaskSaveFragment editor = screen();
        editor.binding.nameEditText.setText("  ");
        editor.binding.saveButton.performClick();
        assertEquals("Required", editor.binding.nameLayout.getError());
        editor.binding.nameEditText.setText("Milk");
        editor.binding.saveButton.performClick();
        idle();
        assertEquals("Task already exists", editor.binding.nameLayout.getError());
        editor.binding.nameEditText.setText("Tea");
        editor.binding.descEditText.setText("green");
        editor.binding.cbTaskFinished.setChecked(true);
        editor.binding.saveButton.performClick();
        assertEquals(List.of("Eggs", "Milk", "Tea"), rows());
        TodoTask tea = task("Tea", work);
        assertEquals("green", tea.getDesc());
        assertTrue(tea.isFinished());
    }

    @Test
    public void openATaskEditItsFieldsAndSave() {
        rows();
        row(1).performClick();
        TaskSaveFragment editor = screen();
        assertEquals("Milk", editor.binding.nameEditText.getText().toString());
        editor.binding.nameEditText.setText("Oat milk");
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the list dropdown holds Default, Home, Work
        editor.binding.listDropdown.getOnItemClickListener().onItemClick(null, null, 1, 0);
        editor.binding.saveButton.performClick();
        assertEquals(List.of("Eggs"), rows());
        assertNull(task("Milk", work));
        assertEquals("u1", task("Oat milk", home).getUuid());
    }

    @Test
    public void deleteTaskFromTheEditor() {
        rows();
        row(1).performClick();
        screen();
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        confirm();
        assertEquals(List.of("Eggs"), rows());
        assertNull(task("Milk", work));
    }

    @Test
    public void checkingATaskSavesIt() {
        rows();
        CheckBox box = row(1).findViewById(R.id.checkBox);
        box.setPressed(true);
        box.performClick();
        idle();
        assertTrue(task("Milk", work).isFinished());
        box = row(1).findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        box.setPressed(true);
        box.performClick();
        idle();
        assertFalse(task("Milk", work).isFinished());
    }

    @Test
    public void selectShareAndDeleteTasks() {
        TodoTask milk = task("Milk", work);
        milk.setAlarmTimeMillis(System.currentTimeMillis() + 3_600_000L);
        AlarmService.scheduleAlarm(context, milk, milk.getAlarm(), Calendar.getInstance());
        File media = activity.createMediaFile("u1", String.valueOf(work), true);
        rows();
        row(0).performLongClick();
        TodoTaskFragment fragment = screen();
        assertEquals(1, fragment.adapter.selected.size());
        shadowOf(activity).clickMenuItem(R.id.select_all);
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        shadowOf(activity).clickMenuItem(R.id.select_all);
        assertEquals(2, fragment.adapter.selected.size());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Work:\n") && text.contains(" -Milk\n") && text.contains(" -Eggs\n")
                && text.endsWith("\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName()));
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();
        assertEquals(List.of(), rows());
        assertNull(task("Eggs", work));
        assertFalse(media.exists());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
