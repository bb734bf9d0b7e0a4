/*
 * Drives the settings screen and the backup and restore round trip of MainActivity under
 * Robolectric. setUp points the app at DriveStandIn through the drive.root.url property, marks the
 * active network validated and installs a fresh WorkManager, then reset() drops the database and
 * GlobalIns singletons so each test opens its own. Tests reach the settings rows through
 * settings(), which presets the restored flag and switches tabs, and they wait on background work
 * with idle() and await(). The restore test backs up a list, a task, a photo and two settings,
 * wipes the database, preferences and files, and checks that the restore screen brings all of them
 * back.
 */
package com.talretia.todolist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talretia.todolist.AppFixture.io;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.standin.DriveStandIn;
import com.talretia.todolist.standin.SignInStandIn;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.preference.BackupStarterPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsBackupTest {
    /**
     * Static and set only while null, so DriveStandIn.start runs once in the test JVM and every
     * later test reuses the same root.
     */
    private static String drive;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Kept so restoreWithoutNetworkSaysSo can remove the capabilities that setUp gives the active
     * network.
     */
    private ConnectivityManager network;

    @Before
    public void setUp() throws Exception {
        // Drive (the stand-in keeps its files across a wiped install) and sign-in stand-ins
        if (drive == null) drive = DriveStandIn.start(Files.createTempDirectory("drive").toFile());
        System.setProperty("drive.root.url", drive);
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a validated network (Robolectric's isn't); WorkManager as the device's startup provider sets it
        // up, told its default process (Robolectric's app info names none)
        network = context.getSystemService(ConnectivityManager.class);
        shadowOf(network.getNetworkCapabilities(network.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // setDelegate replaces the instance that WorkManager.getInstance returns, so each test
        // gets a new manager with no work left from earlier tests; periodicBackup() queries this
        // one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(context,
                new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build()));
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears singletons left by a test that ran earlier in the same JVM, before any activity
        // opens the database.
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Closes before nulling so the open database is released rather than lost; the restore test
     * relies on this before it deletes the database file.
     */
    private static void reset() {
        if (TodoListDatabase.instance != null) TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
    }

    /**
     * setup() takes the activity through create, start and resume; the idle() after it lets loads
     * started at creation post their results.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Commits synchronously before the activity starts, because MainActivity reads appDataRestored
     * at start: when it is true the task screen opens instead of DataRestoreFragment. The settings
     * tab is then selected and the container's fragment is returned; the cast fails if another
     * screen is shown.
     */
    private SettingsFragment settings() {
        prefs.edit().putBoolean("appDataRestored", true).putBoolean("ratingDialogDisabled", true).commit();
        MainActivity activity = start();
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Each of the six rounds sleeps 50 ms so background threads can finish, then runs what they
     * posted to the main looper, about 300 ms per call in all.
     */
    private static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Repeats idle() until done holds, up to 200 calls of about 300 ms each, close to one minute;
     * the final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle();
        assertTrue(done.getAsBoolean());
    }


    /** Picks a value in the row's list dialog. */
    private static void choose(ListPreference list, String value) {
        // The item is clicked at the index that findIndexOfValue gives for value among the entry
        // values, in the dialog that performClick has just shown.
        list.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
        idle();
    }

    /**
     * Reads the unique work named by the package name plus _data_backup_worker_periodic; get()
     * blocks on the future, and get(0) throws when no such work has been enqueued.
     */
    private WorkInfo.State periodicBackup() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(context.getPackageName() + "_data_backup_worker_periodic").get().get(0).getState();
    }

    @Test
    public void eachSettingIsShownAndStoredUnderItsKey() {
        SettingsFragment settings = settings();
        for (String key : new String[]{"alarmRingtone", "alarmVibrationEnabled", "twentyFourHourTimeFormat", "confirmOnDelete",
                "duplicatesAllowed", "backupAccount", "backupFrequency", "lastBackupResult"}) {
            // findPreference returns null for an unknown key, so a missing row fails here with a
            // NullPointerException.
            assertTrue(key, settings.findPreference(key).isVisible());
        }
        // A click flips the stored value; each read below uses the default that the click should
        // have moved away from, so a key that was never saved fails too.
        settings.findPreference("duplicatesAllowed").performClick();
        settings.findPreference("confirmOnDelete").performClick();
        assertTrue(prefs.getBoolean("duplicatesAllowed", false));
        assertTrue(!prefs.getBoolean("confirmOnDelete", true));
    }

    @Test
    public void theRingtonePickerStoresThePickedSoundOrSilence() {
        Preference ringtone = settings().findPreference("alarmRingtone");
        Activity activity = (Activity) ringtone.getContext();
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // Picks a sound first and then null, which the picker returns for silence: the stored text
        // is the URI for a sound and an empty string for silence, and the summary ends as Silent.
        for (Uri picked : new Uri[]{sound, null}) {
            ringtone.performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
            idle();
            assertEquals(picked != null ? sound.toString() : "", prefs.getString("alarmRingtone", null));
        }
        assertEquals("Silent", ringtone.getSummary());
    }

    @Test
    public void theAccountRowSignsInAndStoresTheAccount() {
        Preference account = settings().findPreference("backupAccount");
        assertEquals("Not Set", account.getSummary());
        // The click runs the sign-in and stores its account under backupAccount, and the summary
        // then shows that account in place of Not Set.
        account.performClick();
        idle();
        assertEquals(SignInStandIn.ACCOUNT, prefs.getString("backupAccount", null));
        assertEquals(SignInStandIn.ACCOUNT, account.getSummary());
    }

    @Test
    public void backupNowWithoutAnAccountAsksToSignIn() {
        BackupStarterPreference backup = settings().findPreference("lastBackupResult");
        // Robolectric starts each test with empty preferences, so no backupAccount is set; the
        // toast appears without idling and the button stays enabled.
        backup.button.performClick();
        assertEquals("Please Signin to Continue", ShadowToast.getTextOfLatestToast());
        assertTrue(backup.button.isEnabled());
    }

    @Test
    public void theFrequencySchedulesOrCancelsThePeriodicBackup() throws Exception {
        ListPreference frequency = settings().findPreference("backupFrequency");
        // Daily enqueues the periodic work, which is then enqueued or running and so not finished;
        // Never cancels that same unique work, so it reads CANCELLED rather than being absent.
        choose(frequency, "Daily");
        assertTrue(!periodicBackup().isFinished());
        choose(frequency, "Never");
        assertEquals(WorkInfo.State.CANCELLED, periodicBackup());
        assertEquals("Never", prefs.getString("backupFrequency", null));
    }

    @Test
    public void aBackupRestoresListsTasksMediaAndSettingsOnAWipedInstall() throws Exception {
        TodoRepository repository = TodoListDatabase.getInstance(context).getTodoRepository();
        // The id that insertTodoList returns names both the list and the task's media folder
        // below.
        int listId = io(() -> repository.insertTodoList(new TodoList("Groceries"))).intValue();
        TodoTask milk = new TodoTask("Milk", "u1", listId);
        // The alarm is one hour ahead (3_600_000 ms), so it is still in the future when the
        // restore sets it again.
        milk.setAlarmTimeMillis(System.currentTimeMillis() + 3_600_000L);
        io(() -> repository.insertTodoTask(milk));
        // The path is built from the list id, the task uuid u1 and an image folder, for example To
        // Do List/1/u1/image/IMG_u1.jpg for list 1; after the wipe the same path must hold the
        // same three bytes.
        File photo = new File(context.getExternalFilesDir(null), "To Do List/" + listId + "/u1/image/IMG_u1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Backup Now runs only with an account set, as backupNowWithoutAnAccountAsksToSignIn
        // shows, and the 24-hour setting is one of the values to bring back.
        prefs.edit().putString("backupAccount", SignInStandIn.ACCOUNT).putBoolean("twentyFourHourTimeFormat", true).commit();
        BackupStarterPreference backup = settings().findPreference("lastBackupResult");
        backup.button.performClick();
        // the row shows the time once the work has finished
        await(() -> String.valueOf(backup.getSummary()).startsWith("Today"));
        // lastBackupResult stores the backup time as digits only, while the row formats it for
        // display.
        assertTrue(prefs.getString("lastBackupResult", "").matches("\\d+"));

        // a wiped install: no database, settings or files
        reset();
        context.deleteDatabase("todo_list.db");
        prefs.edit().clear().commit();
        FileService.deleteRecursively(context.getExternalFilesDir(null));
        MainActivity activity = start();
        DataRestoreFragment restore = (DataRestoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        restore.binding.restoreButton.performClick();
        // The restore has finished once the activity replaces the restore screen with the task
        // screen.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TodoTaskFragment);

        assertTrue(prefs.getBoolean("appDataRestored", false));
        assertEquals(SignInStandIn.ACCOUNT, prefs.getString("backupAccount", null));
        assertTrue(prefs.getBoolean("twentyFourHourTimeFormat", false));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(photo.toPath()));
        TodoRepository restored = TodoListDatabase.getInstance(context).getTodoRepository();
        List<TodoListWithTodoTasks> lists = io(restored::getAllTodoListsSync);
        // get() throws if no list named Groceries came back.
        TodoListWithTodoTasks groceries = lists.stream().filter(l -> l.todoList.getName().equals("Groceries")).findFirst().get();
        assertEquals("Milk", ((TodoTask) groceries.todoTasks.get(0)).getName());
        // its reminder is set again
        assertEquals(milk.getAlarmTimeMillis().longValue(), shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void restoreWithoutNetworkSaysSo() {
        // Removing the capabilities leaves the active network reporting none; the status text is
        // checked with no idle(), so the message must be set during the click itself.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);
        MainActivity activity = start();
        DataRestoreFragment restore = (DataRestoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        restore.binding.restoreButton.performClick();
        assertEquals("Network not available", restore.binding.statusText.getText().toString());
        assertTrue(restore.binding.restoreButton.isEnabled());
    }
}
