/*
 * Settings row for a notification sound. When attached it shows the stored ringtone's title, or
 * "Silent" when nothing is stored. A tap opens the system ringtone picker, preselected with the
 * current value and offering the default and silent options. The picker is launched through the
 * hosting ActivityExt with an AppCallback built with this preference and code 11, so the context
 * must be that activity.
 */
package com.talretia.todolist.widget.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.AppCallback;
import androidx.preference.Preference;

import com.talretia.todolist.listener.ActivityExt;

public class RingtonePreference extends Preference {
    /**
     * Fixed settings for the picker intent; showDefault also decides whether a default URI is
     * added in onClick.
     */
    public final int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    public final boolean showDefault = true;
    public final boolean showSilent = true;

    public RingtonePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public RingtonePreference(@NonNull Context context) {
        super(context, null);
    }

    public RingtonePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public RingtonePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        String value = getPersistedString(null);
        if (value != null && !value.isEmpty()) {
            Uri ringtoneUri = Uri.parse(value);
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);
            // If no Ringtone can be built for the stored URI, the summary keeps its previous text
            // instead of showing "Silent".
            if (ringtone != null) {
                setSummary(ringtone.getTitle(getContext()));
            }
        } else {
            setSummary("Silent");
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string so it can be treated as a ringtone URI in
        // onSetInitialValue.
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        var uriString = (String) defaultValue;
        // The default is persisted only when no value is being restored and the default is
        // non-empty, so an empty default leaves storage untouched and the summary shows "Silent".
        if (!restoreValue) {
            if(!TextUtils.isEmpty(uriString)) {
                Uri ringtoneUri = Uri.parse(uriString);
                persistString(ringtoneUri != null ? ringtoneUri.toString() : "");
            }
        }
    }

    @Override public final void onClick() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        var value = this.getPersistedString(null);
        // An empty or missing stored value is sent as a null existing URI, so the picker opens
        // with nothing preselected.
        Uri existingValue = !TextUtils.isEmpty(value) ? Uri.parse(value) : null;
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingValue);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
                showDefault
        );
        if (showDefault) {
            intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(ringtoneType));
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilent);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getTitle());
        ((ActivityExt) getContext()).launchIntent(intent, new AppCallback(this, 11));
    }
}
