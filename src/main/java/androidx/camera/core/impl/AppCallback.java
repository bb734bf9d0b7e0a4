package androidx.camera.core.impl;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.preference.Preference;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.widget.preference.RingtonePreference;
import com.talretia.todolist.widget.ui.ListSelectorSpinner;
import com.talretia.todolist.worker.BackupWorker;

/**
 * The app's merged callback: code picks the branch, target is what that branch works on. A result
 * handed to a launcher's callback (MainActivity.launchIntent) comes in through onResult.
 */
public class AppCallback implements SimpleRunner, Preference.OnPreferenceChangeListener {

    public final Object target;
    public final int code;

    public AppCallback(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    /**
     * Code 10: a new backup frequency (re)schedules or cancels the periodic backup.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        BackupWorker.schedulePeriodicBackup(preference.getContext(), (String) newValue);
        return true;
    }

    @Override
    public void onResult(Object result) {
        switch (code) {
            case 11:
                // The ringtone picker's answer: the picked sound, or "" for silence, is stored
                // under the preference's key and its name shown again as the summary.
                RingtonePreference ringtonePreference = (RingtonePreference) target;
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    Uri picked = activityResult.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    ringtonePreference.getSharedPreferences().edit().putString(ringtonePreference.getKey(), picked != null ? picked.toString() : "").apply();
                    ringtonePreference.onAttached();
                }
                break;
            case 12:
                // The lists were (re)loaded and the adapter picked the selected one: the spinner
                // shows it and the listening screen reloads its tasks.
                ListSelectorSpinner spinner = (ListSelectorSpinner) target;
                spinner.setSelection(spinner.getAdapter().selectedPosition);
                if (spinner.listener != null) {
                    spinner.listener.onListEdited((TodoList) result);
                }
                break;
        }
    }
}
