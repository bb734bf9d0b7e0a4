package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.util.GlobalIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Only nulled here, because the previous test's tearDown has already closed the database.
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        // once for the test JVM, as the device's startup provider does once per process
        if (!WorkManagerImpl.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (TodoListDatabase.instance != null) TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Six rounds of a 50 ms sleep and a main-looper idle, about 300 ms, so database loads can post
     * their results.
     */
    private static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the fragment now in the container, or null when none is attached.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void firstStartShowsTheRestoreScreenWithoutNavigation() {
        MainActivity activity = start();
        assertTrue(screen(activity) instanceof DataRestoreFragment);
        assertEquals(View.GONE, activity.binding.bottomNavigation.getVisibility());
        assertEquals(View.GONE, activity.binding.toolbarLayout.getVisibility());
    }

    @Test
    public void skipRecordsTheChoiceAndOpensTheTaskScreen() {
        // cancelButton is the skip choice: it stores appDataRestored as true and swaps in the task
        // screen together with its bars.
        MainActivity activity = start();
        ((DataRestoreFragment) screen(activity)).binding.cancelButton.performClick();
        idle();
        assertTrue(prefs.getBoolean("appDataRestored", false));
        assertTrue(screen(activity) instanceof TodoTaskFragment);
        assertEquals(View.VISIBLE, activity.binding.bottomNavigation.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.toolbarLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.quickTaskLayout.getVisibility());
    }

    @Test
    public void eachBottomTabOpensItsScreen() {
        // Committed before start so the restore screen is skipped.
        prefs.edit().putBoolean("appDataRestored", true).commit();
        MainActivity activity = start();
        assertTrue(screen(activity) instanceof TodoTaskFragment);
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_list);
        idle();
        assertTrue(screen(activity) instanceof TodoListFragment);
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertTrue(screen(activity) instanceof SettingsFragment);
        activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_task);
        idle();
        assertTrue(screen(activity) instanceof TodoTaskFragment);
    }

    @Test
    public void backFromARootScreenLeavesTheApp() {
        prefs.edit().putBoolean("appDataRestored", true).commit();
        MainActivity activity = start();
        // The root task screen has no back stack entry, so back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
