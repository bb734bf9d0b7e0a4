/*
 * List setting for backup frequency. Whenever the preference is attached to its hierarchy, it
 * installs an AppCallback, built with this preference and code 10, as its change listener. Because
 * the listener is set in onAttached and not in the constructors, each attach replaces any change
 * listener assigned earlier.
 */
package com.talretia.todolist.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.AppCallback;
import androidx.preference.ListPreference;

public class BackupFrequencyPreference extends ListPreference {
    public BackupFrequencyPreference(@NonNull Context context) {
        super(context, null);
    }

    public BackupFrequencyPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackupFrequencyPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public BackupFrequencyPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        setOnPreferenceChangeListener(new AppCallback(this, 10));
    }
}
