/*
 * Hosts the app's single screen. It inflates and binds the main layout, makes the window draw edge
 * to edge, and swaps fragments in fragment_container when the bottom navigation, a widget intent
 * or a fragment calling through ActivityExt asks for it. The preference appDataRestored splits
 * startup: while it is false only DataRestoreFragment shows and the toolbar, navigation and banner
 * are hidden; once true, ads load, the tasks tab opens and onStart handles widget actions and the
 * rating prompt. Fragments also use ActivityExt for storage paths, theme colors, orientation
 * locking and three result launchers, each of which stores the caller's callback in a field just
 * before launching.
 */
package com.talretia.todolist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.talretia.todolist.databinding.ActivityMainBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.listener.MultiClickListener;
import com.talretia.todolist.listener.QuickTaskAndListSelectorListener;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.AuthResultListener;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.widget.dialog.AdsEnabler;
import com.talretia.todolist.widget.dialog.AppRaterSheet;
import com.talretia.todolist.widget.ui.ListSelectorSpinner;

import java.io.File;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements
        NavigationBarView.OnItemSelectedListener, ActivityExt {

    /**
     * Shared zero used as the first click count, the result-callback selector for plain activity
     * results, the back stack floor and the TypedArray index.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Assigned once in onCreate before anything reads it; most later methods reach their views
     * through it, so none of them may run before onCreate.
     */
    public ActivityMainBinding binding;
    /**
     * Set only when the listener given to setActivityListener implements
     * QuickTaskAndListSelectorListener; a later listener of another type leaves the old value
     * here.
     */
    public QuickTaskAndListSelectorListener quickTaskListener;
    /**
     * While this listener reports isListening, the back-press handler consumes the press and does
     * nothing else.
     */
    public ActivityListener activityListener;
    /**
     * Cached by getStorageDir on its first call; null until then.
     */
    public File storageDir;
    public Prefs prefs;
    /**
     * Kept so the next onStart can remove this watcher before adding a new one, instead of
     * stacking watchers on the same EditText.
     */
    public TextWatcher quickTaskWatcher;

    // Permissions/Launchers helpers
    public PermissionRunner permissionRunner;
    /**
     * Callback for the launch made through launchIntent. A second launch before the first result
     * arrives overwrites it.
     */
    public androidx.camera.core.impl.AppCallback pendingCallback;
    public AuthResultListener pendingIntentSenderCallback;

    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which registerForActivityResult requires. Each launcher gets a MainActivityCallback with its
     * own selector number: 2 for permissions, 0 for activity results, 3 for intent senders.
     */
    public final androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new MainActivityCallback(this, 2)
    );

    public final androidx.activity.result.ActivityResultLauncher<Intent> startActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MainActivityCallback(this, ZERO_VALUE)
    );

    public final androidx.activity.result.ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            new MainActivityCallback(this, 3)
    );

    /**
     * Builds the window and views in a fixed order: window flags, view binding, content view,
     * insets and listeners, notification channel, then either the ads setup or hiding the main
     * chrome, and finally the first fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        Objects.requireNonNull(window);
        // Lets the content draw behind the status and navigation bars; the insets listeners
        // attached below then pad the app bar and motion layout.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android R and later use ALWAYS so content may draw into a cutout on any edge; P and
            // Q use SHORT_EDGES.
            final int lp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            final WindowManager.LayoutParams attributes = window.getAttributes();
            // Window attributes are written back only when the mode actually changes, which saves
            // a window relayout.
            if (attributes.layoutInDisplayCutoutMode != lp) {
                attributes.layoutInDisplayCutoutMode = lp;
                window.setAttributes(attributes);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q and later would otherwise add a translucent scrim behind the bars.
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        // Runs after the transparent colors set above, so both bars end up painted with
        // colorPrimary.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Bind the main layout's views, failing on the first one that is missing.
        final View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Stays null when a break leaves the labeled block early; missingId then still holds the
        // ID that failed, so the exception names the first missing view.
        ActivityMainBinding viewBinding = null;
        int missingId;
        bindViews:
        {
            missingId = R.id.motionLayout;
            final MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (motionLayout == null) break bindViews;

            missingId = R.id.appBarLayout;
            final AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (appBarLayout == null) break bindViews;

            missingId = R.id.adView;
            final AdView adView = ViewBindings.findChildViewById(rootView, missingId);
            if (adView == null) break bindViews;

            missingId = R.id.bottomLayout;
            final LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (bottomLayout == null) break bindViews;

            missingId = R.id.bottomNavigation;
            final BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, missingId);
            if (bottomNavigation == null) break bindViews;

            missingId = R.id.fragment_container;
            final FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, missingId);
            if (fragmentContainer == null) break bindViews;

            missingId = R.id.listSelectorSpinner;
            final ListSelectorSpinner listSelectorSpinner = ViewBindings.findChildViewById(rootView, missingId);
            if (listSelectorSpinner == null) break bindViews;

            missingId = R.id.quickTaskText;
            final EditText quickTaskText = ViewBindings.findChildViewById(rootView, missingId);
            if (quickTaskText == null) break bindViews;

            missingId = R.id.quickTaskButton;
            final ImageButton quickTaskButton = ViewBindings.findChildViewById(rootView, missingId);
            if (quickTaskButton == null) break bindViews;

            missingId = R.id.quickTaskLayout;
            final LinearLayout quickTaskLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (quickTaskLayout == null) break bindViews;

            missingId = R.id.toolbar;
            final MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, missingId);
            if (toolbar == null) break bindViews;

            missingId = R.id.toolbarLayout;
            final LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (toolbarLayout == null) break bindViews;

            // Reached only when all twelve child views were found; the root is cast to
            // LinearLayout, so the layout's root must be one.
            viewBinding = new ActivityMainBinding((LinearLayout) rootView, motionLayout, appBarLayout, adView,
                    bottomLayout, bottomNavigation, fragmentContainer, listSelectorSpinner, quickTaskText,
                    quickTaskButton, quickTaskLayout, toolbar, toolbarLayout);
        }
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(missingId)));
        }

        binding = viewBinding;
        setContentView(rootView);
        setSupportActionBar(binding.toolbar);

        // The app bar and the motion layout each get their own insets handler, the second through
        // selector 1 of MainActivityCallback.
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBarLayout, new SystemBarsInsetsListener());
        ViewCompat.setOnApplyWindowInsetsListener(binding.motionLayout, new MainActivityCallback(this, 1));

        prefs = new Prefs(MainActivity.this);

        // Item selections go to onNavigationItemSelected below.
        binding.bottomNavigation.setOnItemSelectedListener((NavigationBarView.OnItemSelectedListener) this);

        // Enabled from the start and bound to this activity's lifecycle. A press pops one back
        // stack entry, finishes the activity when the stack is empty, or does nothing while
        // activityListener is listening.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (activityListener != null && activityListener.isListening()) return;

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });

        // Notification channels exist only from Android O. The channel ID is the package name, its
        // name is app_name, and it shows no badge. Creating a channel that already exists does not
        // add a second one, so this can run on every onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelCompat.Builder defaultChannelBuilder =
                    new NotificationChannelCompat.Builder(getPackageName(),
                            NotificationManagerCompat.IMPORTANCE_DEFAULT);
            NotificationChannelCompat defaultChannel = defaultChannelBuilder
                    .setName(getString(R.string.app_name))
                    .setDescription(null)
                    .setGroup(null)
                    .setShowBadge(false)
                    .build();

            NotificationManagerCompat.from(this).createNotificationChannel(defaultChannel);
        }

        // Ads are set up only after app data has been restored. Otherwise the banner, bottom
        // navigation and toolbar are hidden until showMainView brings the last two back.
        if (prefs.getPreferences().getBoolean("appDataRestored", false)) {
            // Initialize the Ads SDK.
            MobileAds.initialize(this, new AdsInitListener());

            // Load the adView.
            binding.adView.loadAd(new AdRequest.Builder().build());

            // The banner listener counts repeated clicks; after 19 of them onMultiClick opens the
            // AdsEnabler dialog.
            binding.adView.setOnClickListener(new MultiClickListener() {

                {
                    lastClickTime = 0;
                    clickCount = ZERO_VALUE;
                    clickCountRequired = 19;
                }

                // When adWindowEnabled is set and the top fragment is missing, or visible and not
                // already an AdsFragment, an AdsFragment is pushed on the back stack and true is
                // returned. In every other case it returns false.
                @Override
                public boolean shouldIgnoreClick() {
                    FragmentManager fm = getSupportFragmentManager();

                    Fragment topFragment = null;
                    // The last entry of getFragments is taken as the top fragment; an empty list
                    // leaves it null, which counts as nothing shown.
                    final int size = fm.getFragments().size();
                    if (size > 0) {
                        topFragment = fm.getFragments().get(size - 1);
                    }

                    if (prefs.getPreferences().getBoolean("adWindowEnabled", false) && (topFragment == null ||
                            (topFragment.isVisible() && !(topFragment instanceof AdsFragment)))) {
                        showFragmentWithBackStack(new AdsFragment());
                        return true;
                    }

                    return false;
                }

                @Override
                public void onMultiClick() {
                    GlobalIns appInstance = GlobalIns.getInstance();
                    FragmentManager fm = getSupportFragmentManager();
                    // The dialog is created once, kept in GlobalIns and reused for later shows.
                    if (appInstance.adsEnabler == null) {
                        appInstance.adsEnabler = new AdsEnabler();
                    }
                    appInstance.adsEnabler.show(fm, "");
                }
            });
        } else {
            binding.adView.setVisibility(View.GONE);
            binding.bottomNavigation.setVisibility(View.GONE);
            binding.toolbarLayout.setVisibility(View.GONE);
        }

        // When the activity is recreated the FragmentManager restores its fragments itself, so a
        // new first fragment is added only on a fresh start.
        if (null == savedInstanceState) {
            if (prefs.getPreferences().getBoolean("appDataRestored", false)) {
                showFragment(new TodoTaskFragment());
            } else {
                showFragment(new DataRestoreFragment());
            }
        }

    }

    /**
     * Shows the toolbar and bottom navigation that onCreate hides until app data is restored or
     * the restore is skipped. The banner shows from the next start, when ads are loaded.
     */
    public final void showMainView() {
        binding.toolbarLayout.setVisibility(View.VISIBLE);
        binding.bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Reports whether the volume holding getStorageDir's directory is in the mounted state.
     */
    @Override
    public boolean isStorageMounted() {
        final String status = Environment.getExternalStorageState(getStorageDir());
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * A tab change replaces the whole back stack through showFragment, but only when the top
     * fragment is missing, or is visible and not already of that tab's type. This keeps a second
     * tap on the current tab from rebuilding it. Returning false for any other case, including
     * unknown item IDs, leaves the selected item unchanged.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment topFragment = null;
        final int size = fm.getFragments().size();
        if (size > 0) {
            topFragment = fm.getFragments().get(size - 1);
        }

        if (item.getItemId() == R.id.navigation_task && (topFragment == null ||
                (topFragment.isVisible() && !(topFragment instanceof TodoTaskFragment)))) {
            showFragment(new TodoTaskFragment());
            return true;

        } else if (item.getItemId() == R.id.navigation_list && (topFragment == null ||
                (topFragment.isVisible() && !(topFragment instanceof TodoListFragment)))) {
            showFragment(new TodoListFragment());
            return true;

        } else if (item.getItemId() == R.id.navigation_settings && (topFragment == null ||
                (topFragment.isVisible() && !(topFragment instanceof SettingsFragment)))) {
            showFragment(new SettingsFragment());
            return true;

        }

        return false;
    }

    /**
     * Runs on every start, also after returning from another app. With restored data it first
     * handles a widget request and then updates the rating counters. On every start it replaces
     * the quick-task watcher and the quick-task button listener.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (prefs.getPreferences().getBoolean("appDataRestored", false)) {
            final Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                final int appWidgetAction = bundle.getInt("action");
                if (appWidgetAction == 1) {
                    // Taken once, so a later onStart does not open the editor again.
                    getIntent().removeExtra("action");
                    final TodoTask todoTask = bundle.getParcelable("todoTask");
                    if (null != todoTask && null != todoTask.getTodoTaskId()) {
                        final Fragment fragment = new TaskSaveFragment();
                        final Bundle args = new Bundle();
                        args.putSerializable("todoTask", todoTask);
                        fragment.setArguments(args);
                        showFragmentWithBackStack(fragment);
                    }
                }
            }

            // A fresh Prefs local shadows the field for the rest of this block.
            Prefs prefs = new Prefs(this);

            // Counting stops once ratingDialogDisabled is true. This method never sets that flag,
            // so after both thresholds pass the sheet is shown on every start while the flag stays
            // false.
            if (!prefs.getPreferences().getBoolean("ratingDialogDisabled", false)) {
                // Increment the launch counter
                long appLaunchCount = prefs.getPreferences().getLong("appLaunchCount", 0);
                appLaunchCount++;
                prefs.putLong(true, "appLaunchCount", appLaunchCount);

                // Get the first launch date
                long appFirstLaunchDate = prefs.getPreferences().getLong("appFirstLaunchDate", 0);

                // Store the first launch date if it is not set yet
                if (appFirstLaunchDate == 0) {
                    appFirstLaunchDate = System.currentTimeMillis();
                    prefs.putLong(true, "appFirstLaunchDate", appFirstLaunchDate);
                }

                // Check if criteria are met
                if (appLaunchCount >= 3 && System.currentTimeMillis() >= appFirstLaunchDate + (3 * 24 * 60 * 60 * 1000)) {
                    // Show the rating dialog
                    AppRaterSheet appRaterSheet = new AppRaterSheet();
                    appRaterSheet.show(getSupportFragmentManager(), "AppRater");
                }
            }
        }

        // The watcher of an earlier onStart is replaced, not added to.
        binding.quickTaskText.removeTextChangedListener(quickTaskWatcher);
        quickTaskWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Required by interface
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Required by interface
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The add button shows only while the field holds at least one character; a null
                // or empty editable hides it.
                binding.quickTaskButton.setVisibility(editable != null && !editable.toString().isEmpty() ?
                        View.VISIBLE : View.GONE);
            }
        };
        binding.quickTaskText.addTextChangedListener(quickTaskWatcher);

        binding.quickTaskButton.setOnClickListener(new AddActionClickListener(this, 1));
    }

    /**
     * Prefers app-specific external storage and falls back to internal files when that is
     * unavailable (null) or is not an existing directory. The choice is made once and cached for
     * the activity's lifetime.
     */
    public final File getStorageDir() {
        if (null == storageDir) {
            storageDir = getExternalFilesDir(null);

            if (null == storageDir || !storageDir.exists() || !storageDir.isDirectory()) {
                storageDir = getFilesDir();
            }
        }
        return storageDir;
    }

    /**
     * True shows the quick-task bar and false hides it; no window flags are changed.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            binding.quickTaskLayout.setVisibility(View.VISIBLE);
        } else {
            binding.quickTaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides storing the listener for back handling, a QuickTaskAndListSelectorListener is also
     * wired to the list selector spinner, so picking a list reaches the same object that adds
     * quick tasks.
     */
    @Override
    public void setActivityListener(ActivityListener listener) {
        this.activityListener = listener;

        if (activityListener instanceof QuickTaskAndListSelectorListener) {
            quickTaskListener = (QuickTaskAndListSelectorListener) activityListener;
            // Also set the list selector listener for quick task add
            binding.listSelectorSpinner.setListSelectorListener(quickTaskListener);
        }
    }

    @Override
    public void reloadListSelector() {
        ListSelectorSpinner spinner = binding.listSelectorSpinner;
        // Reloads the spinner's lists through its adapter, with a callback bound to the spinner.
        spinner.getAdapter().loadLists(new androidx.camera.core.impl.AppCallback(spinner, 12));
    }

    /**
     * While loading, the orientation is locked to the sensor variant of the current one, so a
     * rotation cannot recreate the activity mid-task. Finishing clears FLAG_NOT_TOUCHABLE and
     * restores user-controlled rotation.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
    }

    /**
     * Builds app_name/dir/fileName under the storage directory, skipping null or empty parts, and
     * creates those directories if needed. When fileExtension is non-empty, the returned File is
     * that name inside them and is not created. Example: dir "tmp", fileName "a", fileExtension
     * "x.zip" gives storage/app_name/tmp/a/x.zip, with only the directories created.
     */
    @Override
    public File createTempFile(String fileName, String fileExtension, String dir) {
        final String userDataFilesDir = getResources().getString(R.string.app_name) +
                (null != dir && !dir.isEmpty() ? File.separator + dir : "") +
                (null != fileName && !fileName.isEmpty() ? File.separator + fileName : "");

        File dirFile = new File(getStorageDir(), userDataFilesDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        dirFile = null != fileExtension && !fileExtension.isEmpty() ?
                new File(dirFile, fileExtension) : dirFile;

        return dirFile;
    }

    /**
     * Builds app_name/fileExtension/fileName under the storage directory, in that order.
     * Directories are created only when createDirs is true, and the last component is itself
     * treated as a directory.
     */
    @Override
    public File createMediaFile(String fileName, String fileExtension, boolean createDirs) {
        final String userDataFilesDir = getResources().getString(R.string.app_name) +
                (null != fileExtension && !fileExtension.isEmpty() ? File.separator + fileExtension : "") +
                (null != fileName && !fileName.isEmpty() ? File.separator + fileName : "");

        File dirFile = new File(getStorageDir(), userDataFilesDir);
        if (createDirs && (!dirFile.exists() || !dirFile.isDirectory())) {
            dirFile.mkdirs();
        }

        return dirFile;
    }

    /**
     * Example: with 5 entries and count 2, id is 3, and popping entry 3 inclusively removes
     * entries 3 and 4. When count exceeds the number of entries, nothing is popped.
     */
    @Override
    public void popBackStackEntries(int count) {
        FragmentManager fm = getSupportFragmentManager();

        // Pop the back stack inclusively down to the entry that lies "count" entries from the top.
        if (fm.getBackStackEntryCount() > ZERO_VALUE && fm.getBackStackEntryCount() >= count) {
            final int id = fm.getBackStackEntryCount() - count;
            final int indexId = fm.getBackStackEntryAt(id).getId();
            // A negative ID is rejected, because popBackStack by ID throws for negative values.
            if (indexId < 0) {
                throw new IllegalArgumentException("Bad id: " + indexId);
            }
            // POP_BACK_STACK_INCLUSIVE removes the named entry as
            // well.
            fm.popBackStack(indexId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Selecting the item also fires onNavigationItemSelected, so this switches fragments like a
     * user tap would.
     */
    @Override
    public void showTasksTab() {
        binding.bottomNavigation.setSelectedItemId(R.id.navigation_task);
    }

    /**
     * The source fragment animates out and animates back in when it is popped; sharedView is
     * matched by sharedViewName to a view in the destination.
     */
    @Override
    public void replaceFragmentWithTransition(Fragment sourceFragment, Fragment destinationFragment,
                                              View sharedView, String sharedViewName) {

        sourceFragment.setExitTransition(Animation.exitAnimation());
        sourceFragment.setReenterTransition(Animation.enterAnimation());

        FragmentTransaction fragmentTr = getSupportFragmentManager()
                .beginTransaction();

        fragmentTr.addSharedElement(sharedView, sharedViewName);
        fragmentTr.replace(R.id.fragment_container, destinationFragment);

        // The back stack name matches the one used by showFragmentWithBackStack.
        fragmentTr.addToBackStack("todobackstack");
        fragmentTr.commit();
    }

    /**
     * Pushes the fragment so back returns to the current one, with no transitions.
     */
    public final void showFragmentWithBackStack(Fragment destinationFragment) {
        FragmentTransaction fragmentTr = getSupportFragmentManager()
                .beginTransaction();

        fragmentTr.replace(R.id.fragment_container, destinationFragment);

        fragmentTr.addToBackStack("todobackstack");
        fragmentTr.commit();
    }

    @Override
    public void showFragment(Fragment destinationFragment) {
        FragmentManager fm = getSupportFragmentManager();

        // Passing the full count makes id zero in popBackStackEntries, so every entry is popped.
        popBackStackEntries(fm.getBackStackEntryCount());

        FragmentTransaction fragmentTr = getSupportFragmentManager()
                .beginTransaction();
        fragmentTr.replace(R.id.fragment_container, destinationFragment);
        fragmentTr.commit();
    }

    /**
     * The callback must be stored before launching, because the result is handed to the launcher's
     * MainActivityCallback, which runs later.
     */
    @Override
    public void launchIntent(Intent intent, androidx.camera.core.impl.AppCallback callback) {
        this.pendingCallback = callback;
        startActivityLauncher.launch(intent);
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionRunner runner) {
        this.permissionRunner = runner;
        permissionLauncher.launch(permissions);
    }

    @Override
    public void launchIntentSender(IntentSenderRequest request, AuthResultListener callback) {
        this.pendingIntentSenderCallback = callback;
        intentSenderLauncher.launch(request);
    }

    /**
     * Resolves a theme attribute to a color; magenta is returned when the attribute cannot be
     * read, so a missing theme value shows up on screen.
     */
    @Override
    public int getThemeColor(int attribute) {
        TypedArray ta = obtainStyledAttributes(new int[] {attribute});
        if (null != ta && ta.length() > 0) {
            int color = ta.getColor(ZERO_VALUE, Color.MAGENTA);
            ta.recycle();
            return color;
        }
        return Color.MAGENTA;
    }

    @Override
    public ListSelectorSpinner getListSelectorSpinner() {
        return binding.listSelectorSpinner;
    }
}
