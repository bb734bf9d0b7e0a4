/*
 * Exercises the task screen and the task editor through the inherited AppFixture, which supplies
 * the activity, the repository, the preferences and helpers such as screen(), row(), waitFor() and
 * confirm(). The tests expect the fixture's starting data: Work is the selected list and holds
 * Eggs and Milk, Milk has uuid u1, Home holds Bread and Default is empty. Most tests wait for the
 * Work rows, act on views, then poll with waitFor() for rows, a toast or a stored task read
 * through task(). The media tests write small image files under the directory that createMediaFile
 * returns.
 */
package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.AlarmService;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends AppFixture {

    /** The task names shown, in order. */
    private List<String> rows() {
        return rows(((TodoTaskFragment) screen()).binding.recyclerView, R.id.titleText);
    }

    private View row(int position) {
        return row(((TodoTaskFragment) screen()).binding.recyclerView, position);
    }

    /**
     * Returns null while the empty text is hidden, so a waitFor on Empty List or Nothing Found
     * matches only once the text is shown.
     */
    private String emptyText() {
        TextView text = ((TodoTaskFragment) screen()).binding.emptyText;
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /**
     * Returns null when the list has no task of that name, which the tests use to prove a delete
     * or a move.
     */
    private TodoTask task(String name, int list) {
        return io(() -> repository.findTodoTaskByName(name, list));
    }

    /**
     * Does not wait; callers poll for the toast or the rows afterwards.
     */
    private void quickAdd(String name) {
        activity.binding.quickTaskText.setText(name);
        activity.binding.quickTaskButton.performClick();
    }

    /** Taps view and waits until the editor it opens has loaded its list field. */
    private TaskSaveFragment openEditor(View view) {
        view.performClick();
        TaskSaveFragment editor = screen();
        // Tests pick dropdown entries only after this point, because before it the tag is still
        // null.
        waitFor(true, () -> editor.binding.listDropdown.getTag() != null);
        return editor;
    }

    @Test
    public void showsAndSwitchesTheCurrentList() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        assertNull(emptyText());
        // "All Tasks", then Default, Home, Work
        activity.getListSelectorSpinner().setSelection(2);
        waitFor(List.of("Bread"), this::rows);
        // Selecting a list stores its id under selectedListId, and All Tasks stores -1; the
        // default 0 in these reads makes a missing key fail.
        assertEquals(home, prefs.getInt("selectedListId", 0));
        activity.getListSelectorSpinner().setSelection(1);
        waitFor("Empty List", this::emptyText);
        assertEquals(List.of(), rows());
        activity.getListSelectorSpinner().setSelection(0);
        waitFor(List.of("Bread", "Eggs", "Milk"), this::rows);
        assertEquals(-1, prefs.getInt("selectedListId", 0));
    }

    @Test
    public void searchFiltersTheTasks() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        TodoTaskFragment fragment = screen();
        fragment.searchMenuItem.expandActionView();
        // The query mi matches Milk but not Eggs, so the search ignores case; tea matches nothing
        // and shows Nothing Found rather than the Empty List text of an empty list.
        fragment.searchView.setQuery("mi", false);
        waitFor(List.of("Milk"), this::rows);
        fragment.searchView.setQuery("tea", false);
        waitFor("Nothing Found", this::emptyText);
        assertEquals(List.of(), rows());
    }

    @Test
    public void quickAddPutsTheTaskInTheSelectedList() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        quickAdd("Tea");
        // The field is cleared during the click, before the save's toast arrives.
        assertEquals("", activity.binding.quickTaskText.getText().toString());
        waitFor("Task Saved", ShadowToast::getTextOfLatestToast);
        // The task lands in Work, the list that was selected when the fixture started.
        assertNotNull(task("Tea", work));
        waitFor(List.of("Eggs", "Milk", "Tea"), this::rows);
    }

    @Test
    public void quickAddRefusesADuplicateUnlessAllowed() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        // Milk already exists in Work, so this first add is refused; once duplicatesAllowed is
        // true the same add shows a second Milk row.
        quickAdd("Milk");
        waitFor("Task Already Exists", ShadowToast::getTextOfLatestToast);
        prefs.edit().putBoolean("duplicatesAllowed", true).commit();
        quickAdd("Milk");
        waitFor(List.of("Eggs", "Milk", "Milk"), this::rows);
    }

    @Test
    public void quickAddIgnoresAnEmptyField() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        quickAdd("");
        // Checked without waiting: an empty field starts no save and shows no toast.
        assertEquals(List.of("Eggs", "Milk"), rows());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newTaskFromTheAddButton() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        TaskSaveFragment editor = openEditor(((TodoTaskFragment) screen()).binding.addButton);
        // Two spaces count as empty, and Required is set during the click; the duplicate check for
        // Milk runs in the background, so its error is awaited.
        editor.binding.nameEditText.setText("  ");
        editor.binding.saveButton.performClick();
        assertEquals("Required", editor.binding.nameLayout.getError());
        editor.binding.nameEditText.setText("Milk");
        editor.binding.saveButton.performClick();
        waitFor("Task already exists", () -> editor.binding.nameLayout.getError());
        editor.binding.nameEditText.setText("Tea");
        editor.binding.descEditText.setText("green");
        editor.binding.cbTaskFinished.setChecked(true);
        editor.binding.saveButton.performClick();
        waitFor(List.of("Eggs", "Milk", "Tea"), this::rows);
        TodoTask tea = task("Tea", work);
        assertEquals("green", tea.getDesc());
        assertTrue(tea.isFinished());
    }

    @Test
    public void openATaskEditItsFieldsAndSave() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        TaskSaveFragment editor = openEditor(row(1));
        assertEquals("Milk", editor.binding.nameEditText.getText().toString());
        editor.binding.nameEditText.setText("Oat milk");
        // Back with an unsaved name opens a prompt; its negative button keeps the editor open, so
        // the edit can still be saved.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the list dropdown holds Default, Home, Work
        editor.binding.listDropdown.getOnItemClickListener().onItemClick(null, null, 1, 0);
        editor.binding.saveButton.performClick();
        // Saving moves the task out of Work and into Home as Oat milk with the same uuid u1, so
        // the editor updated the task rather than adding a new one.
        waitFor(List.of("Eggs"), this::rows);
        assertNull(task("Milk", work));
        assertEquals("u1", task("Oat milk", home).getUuid());
    }

    @Test
    public void imageCountOpensTheTasksMediaList() throws Exception {
        File directory = activity.createMediaFile(null, null, true);
        TodoTask passport = new TodoTask("Passport", "u4", work);
        // Images is a comma-separated list of paths relative to the media directory, so two
        // entries give the (2) count below.
        passport.setImages(work + "/u4/image/IMG_a.jpg," + work + "/u4/image/IMG_b.jpg");
        for (String name : passport.getImages().split(",")) {
            File photo = new File(directory, name);
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), new byte[] {1});
        }
        io(() -> repository.insertTodoTask(passport));
        waitFor(List.of("Eggs", "Milk", "Passport"), this::rows);
        TextView count = row(2).findViewById(R.id.imageCountText);
        assertEquals("(2)", count.getText().toString());
        count.performClick();
        MediaListFragment media = screen();
        assertEquals("Passport", activity.getSupportActionBar().getTitle());
        assertEquals(2, media.adapter.getItemCount());
        assertFalse(activity.binding.toolbar.getMenu().findItem(R.id.action_delete_all).isVisible());
        View thumbnail = row(media.binding.recyclerView, 0).findViewById(R.id.thumbnail);
        thumbnail.performClick();
        // a second tap before the viewer opens still finds its position
        thumbnail.performClick();
        assertTrue(screen() instanceof MediaSliderFragment);
        // After the three back presses the task list is shown again, and row 1 must still open
        // Milk.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(List.of("Eggs", "Milk", "Passport"), this::rows);
        openEditor(row(1));
        assertEquals("Milk", ((TaskSaveFragment) screen()).binding.nameEditText.getText().toString());
    }

    @Test
    public void removingTheLastImageInTheEditorKeepsTheOthersWhole() throws Exception {
        File directory = activity.createMediaFile(null, null, true);
        String a = work + "/u4/image/IMG_a.jpg", b = work + "/u4/image/IMG_b.jpg", c = work + "/u4/image/IMG_c.jpg";
        for (String name : new String[] {a, b, c}) {
            File photo = new File(directory, name);
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), new byte[] {1});
        }
        TodoTask passport = new TodoTask("Passport", "u4", work);
        // an earlier save left a double comma
        passport.setImages(a + ",," + b + "," + c);
        io(() -> repository.insertTodoTask(passport));
        waitFor(List.of("Eggs", "Milk", "Passport"), this::rows);
        TaskSaveFragment editor = openEditor(row(2));
        // Tapping the first attachment opens the media list of the task's images.
        row(layout(editor.binding.attachmentRecyclerView), 0).findViewById(R.id.grid_image).performClick();
        MediaListFragment media = screen();
        // The media list skips the empty entry between a and b, so row 2 is c; after the save
        // a,,b,c without c must read a,b with a single comma.
        row(media.binding.recyclerView, 2).findViewById(R.id.deleteButton).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        ((TaskSaveFragment) screen()).binding.saveButton.performClick();
        waitFor(a + "," + b, () -> task("Passport", work).getImages());
    }

    @Test
    public void aSecondTapBeforeTheEditorOpensDoesNotCrash() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        View milk = row(1);
        // Both clicks come before any idle, so the second one lands while the editor is opening; a
        // single editor must still show Milk.
        milk.performClick();
        milk.performClick();
        assertEquals("Milk", ((TaskSaveFragment) screen()).binding.nameEditText.getText().toString());
    }

    @Test
    public void leavingTheEditorBeforeItsListsLoad() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        // A TestScheduler runs queued work only when advanced, so whatever the editor schedules on
        // io stays pending and the list tag stays null; the finally block restores the default
        // schedulers for later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        try {
            row(1).performClick();
            TaskSaveFragment editor = screen();
            assertNull(editor.binding.listDropdown.getTag());
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(screen() instanceof TodoTaskFragment);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aReminderTapOpensItsTaskOnceThoughTheAppComesBack() {
        Intent tap = new Intent(context, MainActivity.class).putExtra("action", 1).putExtra("todoTask", (Parcelable) task("Milk", work));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle();
        // Leaving and coming back runs the resume path again; exactly one back stack entry shows
        // that the task was opened once.
        app.pause().stop().start().resume();
        idle();
        assertEquals(1, app.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteTaskFromTheEditor() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        openEditor(row(1));
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        confirm();
        waitFor(List.of("Eggs"), this::rows);
        assertNull(task("Milk", work));
    }

    @Test
    public void checkingATaskSavesIt() {
        waitFor(List.of("Eggs", "Milk"), this::rows);
        CheckBox box = row(1).findViewById(R.id.checkBox);
        // Two clicks flip finished to true and then back to false, and each change is awaited in
        // the stored task.
        box.setPressed(true);
        box.performClick();
        waitFor(true, () -> task("Milk", work).isFinished());
        box = row(1).findViewById(R.id.checkBox);
        box.setPressed(true);
        box.performClick();
        waitFor(false, () -> task("Milk", work).isFinished());
    }

    @Test
    public void selectShareAndDeleteTasks() {
        TodoTask milk = task("Milk", work);
        // An alarm one hour ahead and a media file for Milk (uuid u1) in Work give the delete more
        // to clear than the rows.
        milk.setAlarmTimeMillis(System.currentTimeMillis() + 3_600_000L);
        AlarmService.scheduleAlarm(context, milk, milk.getAlarm(), Calendar.getInstance());
        File media = activity.createMediaFile("u1", String.valueOf(work), true);
        waitFor(List.of("Eggs", "Milk"), this::rows);
        // A long click starts a selection holding that one row.
        row(0).performLongClick();
        TodoTaskFragment fragment = screen();
        assertEquals(1, fragment.adapter.selected.size());
        // deselect_all clears a part selection too
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        row(0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.select_all);
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertTrue(fragment.adapter.selected.isEmpty());
        // select_all selects both Work tasks.
        shadowOf(activity).clickMenuItem(R.id.select_all);
        assertEquals(2, fragment.adapter.selected.size());
        shadowOf(activity).clickMenuItem(R.id.share);
        // The shared text starts with the list name and a colon, gives each task its own line
        // beginning with a space and a dash, and ends with a blank line followed by the store link
        // for this package.
        String text = sharedText();
        assertTrue(text, text.startsWith("Work:\n") && text.contains(" -Milk\n") && text.contains(" -Eggs\n")
                && text.endsWith("\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // Deleting the selected tasks also removes their media and cancels their alarms, which the
        // asserts below check along with the missing Eggs.
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();
        waitFor("Tasks Removed", ShadowToast::getTextOfLatestToast);
        assertNull(task("Eggs", work));
        assertFalse(media.exists());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        waitFor(List.of(), this::rows);
    }
}
