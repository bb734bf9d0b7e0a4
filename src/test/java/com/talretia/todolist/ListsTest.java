/*
 * Robolectric tests of the lists tab, built on AppFixture's Work and Home data. Each test opens
 * the tab first, then drives the list rows, search, the list-name dialog, the selection menu items
 * and the task editor. It checks both what the RecyclerView shows and what the repository holds.
 * Screen rows read as name and task summary with Default first, while names() reads the database
 * in its own order as name plus task count.
 */
package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;
import com.talretia.todolist.service.AlarmService;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppFixture {
    private TodoListFragment fragment;

    @Before
    public void openListsTab() {
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_list);
        // screen() runs pending transactions first, so the fragment returned is the lists
        // fragment.
        fragment = screen();
    }

    /** Each list in the database with its number of tasks, e.g. "Work2". */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (TodoListWithTodoTasks list : (List<TodoListWithTodoTasks>) io(() -> repository.getAllTodoListsSync())) {
            names.add(list.todoList.getName() + list.todoTasks.size());
        }
        return names;
    }

    /** The rows shown, as "name:summary". */
    private List<String> rows() {
        return rows(fragment.binding.recyclerView, R.id.titleText, R.id.descText);
    }

    private View row(int position) {
        return row(fragment.binding.recyclerView, position);
    }

    /** Types a name into the open list-name dialog and presses its positive button. */
    private static AlertDialog enter(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(name);
        // The dialog is returned so callers can read its error or check whether it has closed.
        confirm();
        return dialog;
    }

    private static CharSequence error(AlertDialog dialog) {
        return ((TextInputLayout) dialog.findViewById(R.id.input_layout)).getError();
    }

    @Test
    public void listsShowTheirTasksDefaultFirst() {
        // Rows are sorted by name after Default, and each list's summary joins its task names with
        // commas or reads No Tasks.
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Work:Milk, Eggs"), this::rows);
    }

    @Test
    public void searchFiltersLists() {
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Work:Milk, Eggs"), this::rows);
        fragment.searchMenuItem.expandActionView();
        // Matching ignores case: WO finds only Work.
        fragment.searchView.setQuery("WO", false);
        waitFor(List.of("Work:Milk, Eggs"), this::rows);
    }

    @Test
    public void addListRefusesAnEmptyName() {
        fragment.binding.addButton.performClick();
        AlertDialog dialog = enter("");
        // An empty name is refused at once with Required, and the same dialog stays open for
        // another try.
        assertEquals("Required", error(dialog));
        enter("Shop");
        waitFor(false, dialog::isShowing);
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Shop:No Tasks", "Work:Milk, Eggs"), this::rows);
    }

    @Test
    public void duplicateNamesAreRefusedUnlessAllowed() {
        fragment.binding.addButton.performClick();
        AlertDialog dialog = enter("Work");
        // Unlike the empty-name check, this error is polled for until it appears.
        waitFor("List already exists", () -> error(dialog));
        assertTrue(dialog.isShowing());
        // With duplicatesAllowed on, the same name is accepted, and a second, empty Work follows
        // the first in the database.
        prefs.edit().putBoolean("duplicatesAllowed", true).commit();
        enter("Work");
        waitFor(false, dialog::isShowing);
        assertEquals(List.of("Default0", "Work2", "Home1", "Work0"), names());
    }

    @Test
    public void renameListFromItsRowMenu() {
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Work:Milk, Eggs"), this::rows);
        // Default's row hides its menu, so it offers no rename; row 1 is Home.
        assertEquals(View.GONE, row(0).findViewById(R.id.menuButton).getVisibility());
        row(1).findViewById(R.id.menuButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home", ((EditText) dialog.findViewById(R.id.input_edit)).getText().toString());
        enter("House");
        waitFor(false, dialog::isShowing);
        // The rename keeps Home's task and its place in database order.
        assertEquals(List.of("Default0", "Work2", "House1"), names());
    }

    @Test
    public void tapMakesAListCurrent() {
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Work:Milk, Eggs"), this::rows);
        row(1).performClick();
        // A tap stores the list's id in selectedListId, switches to the tasks tab and makes the
        // toolbar spinner show Home.
        assertEquals(home, prefs.getInt("selectedListId", -1));
        assertEquals(R.id.navigation_task, activity.binding.bottomNavigation.getSelectedItemId());
        assertTrue(screen() instanceof TodoTaskFragment);
        waitFor("Home", () -> activity.getListSelectorSpinner().getAdapter().getSelectedList(false).getName());
    }

    @Test
    public void selectShareAndDeleteLists() {
        TodoTask milk = io(() -> repository.findTodoTaskByName("Milk", work));
        // Milk gets an alarm an hour ahead and a media file under Work's id, so the test can show
        // that the delete below clears both.
        milk.setAlarmTimeMillis(System.currentTimeMillis() + 3_600_000L);
        AlarmService.scheduleAlarm(context, milk, milk.getAlarm(), Calendar.getInstance());
        File media = activity.createMediaFile("u1", String.valueOf(work), true);
        waitFor(List.of("Default:No Tasks", "Home:Bread", "Work:Milk, Eggs"), this::rows);
        row(2).performLongClick();
        // A long press starts a selection holding Work; the selection's keys are list ids.
        assertEquals(List.of(work), new ArrayList<>(fragment.adapter.selected.keySet()));
        // deselect_all clears a part selection too
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        row(2).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.select_all);
        idle();
        // A full selection shows deselect_all in the toolbar.
        assertTrue(activity.binding.toolbar.getMenu().findItem(R.id.deselect_all).isVisible());
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        shadowOf(activity).clickMenuItem(R.id.select_all);
        // select_all takes only Home and Work, leaving Default out.
        assertEquals(2, fragment.adapter.selected.size());
        shadowOf(activity).clickMenuItem(R.id.share);
        String text = sharedText();
        // Each shared list is its name and a colon, then one " -" line per task, then a blank
        // line.
        assertTrue(text, text.contains("Work:\n -Milk\n -Eggs\n\n") && text.contains("Home:\n -Bread\n\n"));
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();
        // Deleting removes Work and Home with their tasks, Work's media folder and Milk's
        // scheduled alarm, so only Default remains.
        waitFor("Lists Removed", ShadowToast::getTextOfLatestToast);
        assertEquals(List.of("Default0"), names());
        assertTrue(((List<?>) repository.getAllTodoListsWithTasks().subscribeOn(Schedulers.io()).blockingFirst()).isEmpty());
        assertFalse(media.getParentFile().exists());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        waitFor(List.of("Default:No Tasks"), this::rows);
    }

    @Test
    public void newListFromTheTaskEditor() {
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_task);
        // The tasks tab's spinner must show Work before the add button is pressed.
        waitFor("Work", () -> activity.getListSelectorSpinner().getAdapter().getSelectedList(false).getName());
        ((TodoTaskFragment) screen()).binding.addButton.performClick();
        TaskSaveFragment editor = screen();
        // The start icon of the editor's list field opens the same list-name dialog, with the same
        // duplicate check.
        editor.binding.listLayout.findViewById(com.google.android.material.R.id.text_input_start_icon).performClick();
        AlertDialog dialog = enter("Home");
        waitFor("List already exists", () -> error(dialog));
        enter("Trip");
        waitFor(false, dialog::isShowing);
        // Trip goes in with no tasks, after the fixture's lists.
        assertEquals(List.of("Default0", "Work2", "Home1", "Trip0"), names());
    }
}
