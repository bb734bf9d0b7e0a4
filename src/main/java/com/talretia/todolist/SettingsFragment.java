/*
 * A settings screen built from the preferences XML resource. onViewCreated postpones the enter
 * transition, adds this fragment as a menu provider and sets the action bar title. onStart resumes
 * the transition, gives two preferences a reference back to this fragment and starts watching the
 * backup work's status for the backup preference. onStop drops that watch, so each start and stop
 * pair sets it up and takes it down once.
 */
package com.talretia.todolist;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.LiveDataUtils;

import app.todolist.callbacks.BackupWorkObserver;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.preference.AccountPreference;
import com.talretia.todolist.widget.preference.BackupStarterPreference;
import com.talretia.todolist.worker.BackupWorker;

import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat implements MenuProvider {

    // The backup work's info, observed from start to stop.
    public LiveData<List<WorkInfo>> backupWorkInfo;

    /**
     * Enter and exit transitions are set once per instance, before any view exists.
     */
    public SettingsFragment() {
        setEnterTransition(Animation.enterAnimation());
        setExitTransition(Animation.exitAnimation());
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Only share and rate are handled and return true; any other id returns false so other
        // menu providers can handle it.
        if (menuItem.getItemId() == R.id.share) {
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if (menuItem.getItemId() == R.id.rate) {
            // The rating dialog is turned off before the store opens.
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        }

        return false;
    }

    @Override
    public final void onPrepareMenu(@NonNull Menu menu) {

    }

    @Override
    public final void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The groups are hidden first and then share and rate are shown one by one, so they still
        // show if either sits in a hidden group.
        menu.setGroupVisible(R.id.group_fragment_main, false);
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.share).setVisible(true);
        menu.findItem(R.id.rate).setVisible(true);
    }

    @Override
    public final void onMenuClosed(@NonNull Menu menu) {

    }

    @Override
    public final void onStart() {
        super.onStart();
        // This resumes the transition postponed in onViewCreated.
        startPostponedEnterTransition();
        // Each start gives the preference a fresh reference back to this fragment.
        BackupStarterPreference backupStarterPreference = (BackupStarterPreference) findPreference("lastBackupResult");
        backupStarterPreference.settingsFragment = this;
        Context context = backupStarterPreference.getContext();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // The status query below selects work by this name.
        String workName = BackupWorker.buildWorkName(context, 1, false);
        // Observe the backup work's info to update the preference.
        backupWorkInfo = LiveDataUtils.dedupedMappedLiveDataFor(workManager.getWorkDatabase().workSpecDao().getWorkStatusPojoLiveDataForName(workName), WorkSpec.WORK_INFO_MAPPER, workManager.getWorkTaskExecutor());
        backupWorkInfo.observe(backupStarterPreference.settingsFragment.getViewLifecycleOwner(), new BackupWorkObserver(backupStarterPreference));
        AccountPreference backupAccountPreference = (AccountPreference) findPreference("backupAccount");
        backupAccountPreference.settingsFragment = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The next onStart observes anew, so this start's observer is dropped here.
        backupWorkInfo.removeObservers(getViewLifecycleOwner());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postponeEnterTransition();
        // Tying the provider to the view lifecycle removes it when the view is destroyed.
        getActivity().addMenuProvider(this, getViewLifecycleOwner());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The activity may have no support action bar, and then the title steps are skipped.
        if (actionBar != null) {
            actionBar.setTitle(getContext().getResources().getString(R.string.fragment_settings));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String key) {
        // A non-null key roots the screen at that preference instead of the whole resource.
        setPreferencesFromResource(R.xml.preferences, key);
    }

}
