/*
 * Mirrors the first WorkInfo in the observed list onto a backup preference. A running state marks
 * the preference disabled and shows an in-progress summary. A finished state with output data
 * clears the flag and refreshes the summary. A null or empty list also clears the flag.
 */
package app.todolist.callbacks;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.talretia.todolist.widget.preference.BackupStarterPreference;

import java.util.List;

public final class BackupWorkObserver implements Observer<List<WorkInfo>> {
    public final BackupStarterPreference preference;

    public BackupWorkObserver(BackupStarterPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos != null && !workInfos.isEmpty()) {
            if (workInfos.get(0).getState() == WorkInfo.State.RUNNING) {
                preference.disabled = true;
                preference.setSummary("In Progress...");
            } else if (workInfos.get(0).getState().isFinished() && workInfos.get(0).getOutputData() != null) {
                preference.disabled = false;
                preference.updateSummary();
            }
        } else {
            preference.disabled = false;
        }
    }
}
