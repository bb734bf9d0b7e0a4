/*
 * Robolectric tests of task reminders: the step arithmetic of Alarm.computeNextAlarmTime, the
 * reminder dialog's checks, and how saving, checking, unfinishing, firing and booting schedule or
 * cancel alarms. setUp resets static instances and preset preferences before each test, and
 * tearDown closes the database. Work that finishes off the main thread is awaited by polling with
 * until, which sleeps and drains the main looper in rounds. Scheduled alarms are read from the
 * ShadowAlarmManager captured in setUp, and posted notifications and vibrations from the other
 * system service shadows.
 */
package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talretia.todolist.AppFixture.io;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.broadcastreceiver.AlarmReceiver;
import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.dialog.ReminderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Context context;
    /**
     * Shadow of the system AlarmManager; the tests read scheduled alarms and their PendingIntents
     * from it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Drops static instances that an earlier test in the same process may have left.
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        // The packageName + "_preferences" file with mode 0 (MODE_PRIVATE) is the one
        // PreferenceManager's default preferences use, and commit writes it before the activity
        // starts.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                .putBoolean("appDataRestored", true).putBoolean("ratingDialogDisabled", true).commit();
        // From API 33 posting a notification needs this runtime permission, so it is granted up
        // front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // Closes the database opened during the test before its reference is dropped.
        if (TodoListDatabase.instance != null) TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
    }

    /**
     * Each of the six rounds sleeps 50 ms so background threads can post their results, then runs
     * what they posted to the main looper: about 300 ms in all.
     */
    private static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until done holds, for work that runs on Rx io threads; gives up after about 12 s. */
    private static void until(BooleanSupplier done) {
        // The condition is checked before every round, so 40 rounds of about 300 ms give the 12 s
        // limit; on timeout it returns quietly and the assertion that follows fails instead.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) idle();
    }

    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds too, so two calls for the same day give equal
        // values, fixed at 09:30 in the default time zone; month is 0-based, as the Calendar
        // constants are.
        calendar.clear();
        calendar.set(year, month, day, 9, 30);
        return calendar.getTimeInMillis();
    }

    /** The alarm time after one step of the rule, or null when none is found. */
    private static Long next(String unit, int count, String days, long from) {
        Alarm alarm = new Alarm();
        alarm.alarmTimeMillis = from;
        alarm.repeatUnit = unit;
        alarm.repeatCount = count;
        alarm.daysIncluded = days;
        // The next time is read back from alarm.alarmTimeMillis, so the tests rely on the method
        // updating the alarm in place and flagging failure under "error".
        HashMapExt result = alarm.computeNextAlarmTime();
        return result.getBoolean("error") ? null : alarm.alarmTimeMillis;
    }


    /** Stores a task of the default list; a repeatUnit makes it repeat every 1 unit. */
    private TodoTask insert(String name, long alarmTime, boolean finished, String repeatUnit) throws Exception {
        TodoRepository repository = TodoListDatabase.getInstance(context).getTodoRepository();
        TodoTask task = new TodoTask(name, name, 1);
        task.setAlarmTimeMillis(alarmTime);
        task.setFinished(finished);
        // Repeating follows whether a unit was given, and the count is always 1.
        task.setRepeating(repeatUnit != null);
        task.setRepeatIntervalCount(1);
        task.setRepeatInterval(repeatUnit);
        // The generated id is stored on the task because later checks, such as the notification
        // lookup, use task.getTodoTaskId().
        task.setTodoTaskId(io(() -> repository.insertTodoTask(task)).intValue());
        return task;
    }

    private TodoTask stored(String name) {
        // Each call reads the database afresh through io, so an until condition sees saves made on
        // io threads.
        return io(() -> TodoListDatabase.getInstance(context).getTodoRepository().findTodoTaskByName(name, 1));
    }

    /** Starts the app, opens a new task and taps its reminder field. */
    private ReminderDialog openReminderDialog(MainActivity activity) {
        activity.findViewById(R.id.addTaskButton).performClick();
        // Saving reads the list that the editor loads.
        until(() -> activity.findViewById(R.id.listDropdown) != null && activity.findViewById(R.id.listDropdown).getTag() != null);
        activity.findViewById(R.id.reminderEditText).performClick();
        // Lets the dialog show before it is fetched as the latest dialog; the cast fails if
        // another dialog came last.
        idle();
        return (ReminderDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the date and time through the dialog's own pickers. */
    private static void pick(ReminderDialog dialog, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Each field is tapped to open its picker, and the positive button applies the value
        // through the dialog's own listener, as a user would.
        dialog.binding.dateText.performClick();
        DatePickerDialog datePicker = dialog.getDatePickerDialog();
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.binding.timeText.performClick();
        TimePickerDialog timePicker = dialog.getTimePickerDialog();
        timePicker.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void nextTimeForEachUnit() {
        long jan31 = at(2024, Calendar.JANUARY, 31);
        long leapDay = at(2024, Calendar.FEBRUARY, 29);
        // Two weeks from 31 January is 14 February.
        assertEquals(at(2024, Calendar.FEBRUARY, 14), (long) next("Week(s)", 2, null, jan31));
        // Plain months keep to the target month: February 2024 has no 31st, so the step ends on
        // its last day, the 29th.
        assertEquals(leapDay, (long) next("Month(s)", 1, null, jan31));
        // The date-sensitive month skips February, which has no 31st, and lands on 31 March.
        assertEquals(at(2024, Calendar.MARCH, 31), (long) next("Month(s) (Date sensitive)", 1, null, jan31));
        // From 29 February 2024 a plain year gives 28 February 2025.
        assertEquals(at(2025, Calendar.FEBRUARY, 28), (long) next("Year(s)", 1, null, leapDay));
        // The date-sensitive year waits for the next 29 February, in 2028.
        assertEquals(at(2028, Calendar.FEBRUARY, 29), (long) next("Year(s) (Date sensitive)", 1, null, leapDay));
    }

    @Test
    public void nextTimeForWeekDays() {
        long monday = at(2024, Calendar.JANUARY, 1);
        // 1 January 2024 is a Monday; Tuesday is not picked, so every day gives Wednesday the 3rd.
        assertEquals(at(2024, Calendar.JANUARY, 3), (long) next("Day(s)", 1, "Mon,Wed", monday));
        // Every 2 days gives Wednesday the 3rd, not picked, then Friday the 5th.
        assertEquals(at(2024, Calendar.JANUARY, 5), (long) next("Day(s)", 2, "Fri", monday));
        // With no days picked, every step is a match.
        assertEquals(at(2024, Calendar.JANUARY, 3), (long) next("Day(s)", 2, null, monday));
        // Every 7 days from a Monday never lands on a Tuesday.
        assertNull(next("Day(s)", 7, "Tue", monday));
    }

    @Test
    public void dialogRefusesEmptyOrZeroCountAndDaysWithoutADay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ReminderDialog dialog = openReminderDialog(activity);
        // One hour ahead keeps the reminder in the future.
        pick(dialog, System.currentTimeMillis() + 3_600_000L);
        // Picks the entry at position 1 of the repeat menu; the checks below expect it to show the
        // day checkboxes.
        dialog.binding.repeatTypeMenu.getOnItemClickListener().onItemClick(null, null, 1, 1);
        dialog.binding.repeatCountText.setText("");
        dialog.binding.saveButton.performClick();
        // A blank count is refused first, then zero, then a missing day.
        assertEquals("Required", dialog.binding.repeatCountTextLayout.getError().toString());
        dialog.binding.repeatCountText.setText("0");
        dialog.binding.saveButton.performClick();
        assertEquals("Please enter a valid number", dialog.binding.repeatCountTextLayout.getError().toString());
        dialog.binding.repeatCountText.setText("1");
        dialog.binding.saveButton.performClick();
        assertEquals(View.VISIBLE, dialog.binding.daysCheckboxes.label.getVisibility());
        assertEquals("Please select days", dialog.binding.daysCheckboxes.label.getText().toString());
        // The dialog stays open while any check fails.
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.binding.daysCheckboxes.checkboxes.getChildAt(1)).setChecked(true);
        dialog.binding.saveButton.performClick();
        assertFalse(dialog.isShowing());
        // The checkbox at index 1 is saved as "Mon" in the Alarm tagged on the reminder field.
        assertEquals("Mon", ((Alarm) activity.findViewById(R.id.reminderEditText).getTag()).daysIncluded);
    }

    @Test
    public void savingATaskWithAReminderSchedulesItAndClearingCancelsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ReminderDialog dialog = openReminderDialog(activity);
        long time = System.currentTimeMillis() + 3_600_000L;
        pick(dialog, time);
        dialog.binding.saveButton.performClick();
        android.widget.EditText name = activity.findViewById(R.id.nameEditText);
        name.setText("Call mum");
        activity.findViewById(R.id.saveButton).performClick();
        until(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The pickers set whole minutes, so both sides are compared in minutes.
        assertEquals(time / 60_000L, alarm.getTriggerAtMs() / 60_000L);

        // Reopened from the list, the reminder's clear icon and a save cancel the alarm.
        RecyclerView list = activity.findViewById(R.id.taskRecyclerView);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idle();
        // Taps the end icon of the reminder's TextInputLayout, which clears the reminder before
        // the save.
        activity.findViewById(R.id.reminderLayout).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        until(() -> alarms.peekNextScheduledAlarm() == null);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void unfinishingATaskInTheEditorSchedulesItsReminderAgain() throws Exception {
        long time = System.currentTimeMillis() + 3_600_000L;
        // Stored already finished, so no alarm exists until the editor unfinishes the task.
        insert("Pay rent", time, true, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.taskRecyclerView);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        until(() -> activity.findViewById(R.id.listDropdown) != null && activity.findViewById(R.id.listDropdown).getTag() != null);
        ((CheckBox) activity.findViewById(R.id.cbTaskFinished)).setChecked(false);
        activity.findViewById(R.id.saveButton).performClick();
        until(() -> alarms.peekNextScheduledAlarm() != null);
        // The time never went through a picker, so it must match to the millisecond.
        assertEquals(time, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void firedAlarmPostsTheNotificationAndItsTapOpensTheTask() throws Exception {
        TodoTask task = insert("Water plants", System.currentTimeMillis() + 60_000L, false, null);
        AlarmService.scheduleAlarm(context, task, task.getAlarm(), Calendar.getInstance());
        // The intent saved in the alarm's PendingIntent is what the system would deliver, and
        // calling onReceive with it stands in for the alarm firing.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();

        new AlarmReceiver().onReceive(context, fired);

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(task.getTodoTaskId());
        assertEquals("Water plants", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(600L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // A default of 0 tells a missing extra apart from the expected 1.
        assertEquals(1, tap.getIntExtra("action", 0));

        // Launching with the tap's intent is expected to open the task in TaskSaveFragment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TaskSaveFragment);
        assertEquals("Water plants", ((android.widget.EditText) activity.findViewById(R.id.nameEditText)).getText().toString());
    }

    @Test
    public void bootReArmsOnlyUnfinishedFutureReminders() throws Exception {
        long now = System.currentTimeMillis();
        // Of the three tasks, only one is unfinished and in the future.
        insert("past", now - 60_000L, false, null);
        TodoTask future = insert("future", now + 60_000L, false, null);
        insert("done", now + 60_000L, true, null);

        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        until(() -> !alarms.getScheduledAlarms().isEmpty());

        // Exactly one alarm is armed, for the future task, at its stored time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("future", fired.getStringExtra("name"));
        assertEquals(future.getAlarmTimeMillis().longValue(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void checkingARepeatingTaskMovesItsReminderAndCheckingAOneTimeTaskCancelsIt() throws Exception {
        long time = System.currentTimeMillis() + 3_600_000L;
        insert("weekly", time, false, "Week(s)");
        TodoTask once = insert("once", time, false, null);
        // Only the one-time task is scheduled beforehand; the weekly one has no alarm yet.
        AlarmService.scheduleAlarm(context, once, once.getAlarm(), Calendar.getInstance());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.taskRecyclerView);
        until(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkBox);
            // The box is marked pressed before the click, as it is during a real tap.
            box.setPressed(true);
            box.performClick();
        }
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTimeInMillis(time);
        // The repeating task's next time is one week after its current one.
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
        // The check itself schedules or cancels; only the save runs on an io thread.
        assertEquals(nextWeek.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // One alarm remains: the weekly one moved, and the one-time one cancelled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Waits for both saves on io threads before reading them back.
        until(() -> stored("once").isFinished() && stored("weekly").getAlarmTimeMillis() != time);
        assertTrue(stored("once").isFinished());
        assertFalse(stored("weekly").isFinished());
        assertEquals(nextWeek.getTimeInMillis(), (long) stored("weekly").getAlarmTimeMillis());
    }
}
