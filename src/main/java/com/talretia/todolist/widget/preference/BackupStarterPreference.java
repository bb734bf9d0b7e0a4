/*
 * Settings row with a button that starts a backup and a summary that reports the last result. The
 * persisted string is shown as a relative time when it parses as a number, and as plain text when
 * it is empty or contains "Failed". The button exists only after onBindViewHolder runs, so
 * startBackup depends on the row having been bound. A backup needs a network connection and an
 * account stored under "backupAccount" in the shared preferences; it then asks for Drive
 * authorization, passing a BackupAuthRunner for this preference.
 */
package com.talretia.todolist.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talretia.todolist.R;
import com.talretia.todolist.SettingsFragment;
import com.talretia.todolist.service.ContextService;
import com.talretia.todolist.service.GDriveService;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.util.TodoUtils;

import app.todolist.callbacks.BackupAuthRunner;

public class BackupStarterPreference extends Preference {

    public Button button;
    public SettingsFragment settingsFragment;
    public final Prefs prefs;
    /**
     * Read on every bind to set the button's enabled state, so changing it takes effect the next
     * time the row is bound.
     */
    public boolean disabled;
    public final ContextService contextService;

    public BackupStarterPreference(@NonNull Context context) {
        super(context, null);
        contextService = new ContextService(context);
        prefs = new Prefs(context);
    }

    public BackupStarterPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        contextService = new ContextService(context);
        prefs = new Prefs(context);
    }

    public BackupStarterPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        contextService = new ContextService(context);
        prefs = new Prefs(context);
    }

    public BackupStarterPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        contextService = new ContextService(context);
        prefs = new Prefs(context);
    }

    public final void updateSummary(){
        var message = getPersistedString("");
        // Failure messages are stored in the same key as timestamps, so a message must contain
        // "Failed" to be shown verbatim. Any other non-numeric text falls through to parseLong and
        // ends as an empty summary.
        if(message.isEmpty() || message.contains("Failed")) {
            setSummary(message);
        } else {
            try {
                var lastTimestamp = Long.parseLong(message);
                setSummary(
                        TodoUtils.formatRelativeDate(lastTimestamp, prefs.isTwentyFourHourTimeFormat())
                );
            } catch(Exception e){
                setSummary("");
            }
        }
    }

    public final void startBackup(){
        // On each early exit the button is re-enabled, so the user can try again after a missing
        // network or account.
        if(!contextService.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Network not available", Toast.LENGTH_SHORT).show();
            button.setEnabled(true);
            return;
        }
        // The account comes from the "backupAccount" key, not from this preference's own persisted
        // value, which holds the last backup result.
        var userEmail = this.prefs.getPreferences().getString("backupAccount", null);
        if(userEmail != null && !userEmail.isEmpty()) {
            // When authorization is requested the button is left as it is; what happens next
            // depends on BackupAuthRunner.
            var runner = new BackupAuthRunner(this);
            GDriveService.requestDriveAuthorization(getContext(), runner);
        } else {
            button.setEnabled(true);
            Toast.makeText(getContext(), "Please Signin to Continue", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        updateSummary();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        button = (Button) holder.findViewById(R.id.btnSettingsBackupStart);
        button.setEnabled(!disabled);
        button.setOnClickListener(v -> startBackup());
    }
}
