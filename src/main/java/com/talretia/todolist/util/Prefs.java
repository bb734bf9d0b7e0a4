/*
 * Wraps the app's private SharedPreferences file, named from the package name, with one lazily
 * fetched preferences object and one reused editor. Typed writers stage values on that editor.
 * putPreference sorts keys into boolean, int, long and string groups and applies only when asked,
 * so several staged writes can share one apply.
 */
package com.talretia.todolist.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    
    public final Context context;
    
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    
    public Prefs(final Context context) {
        this.context = context;
    }
    
    public String getBackupFileName() {
        // Appends ".backup.zip" to the package name to name the backup file.
        return context.getPackageName() + ".backup.zip";
    }
    
    public SharedPreferences.Editor getEditor() {
        
        // One editor is kept for the lifetime of this Prefs, so changes not yet applied from
        // earlier calls go out with the next apply.
        if (editor == null) {
            editor = getPreferences().edit();
        }
        
        return editor;
    }
    
    public SharedPreferences getPreferences() {
        
        if (preferences == null) {
            
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        }
        
        return preferences;
    }
    
    public boolean isTwentyFourHourTimeFormat() {
        return getPreferences().getBoolean("twentyFourHourTimeFormat", false);
    }
    
    public void putPreference(final String key, final Object value, final boolean commit) {
        
        // Known boolean keys store the value as a Boolean. In this group and in the int and long
        // groups, null removes the key. Unknown keys change nothing, though commit still applies
        // any staged edits.
        if ("duplicatesAllowed".equals(key) || "confirmOnDelete".equals(key)
            || "twentyFourHourTimeFormat".equals(key) || "alarmVibrationEnabled".equals(key)
            || "adWindowEnabled".equals(key) || "ratingDialogDisabled".equals(key)
            || "appDataRestored".equals(key)) {
            
            if (value != null) {
                getEditor().putBoolean(key, (boolean) value);
            } else {
                getEditor().remove(key);
            }
            
        } else if ("camFlashMode".equals(key) || "selectedListId".equals(key)) {
            
            if (value != null) {
                // The value must be a Double and is truncated toward zero, so 2.9 is stored as 2.
                getEditor().putInt(key, new Double((double) value).intValue());
            } else {
                getEditor().remove(key);
            }
            
        } else if ("appLaunchCount".equals(key) || "appFirstLaunchDate".equals(key)) {
            
            if (value != null) {
                // The value must be a Long here; any other boxed type throws ClassCastException.
                getEditor().putLong(key, (long) value);
            } else {
                getEditor().remove(key);
            }
            
        } else if ("alarmRingtone".equals(key) || "backupAccount".equals(key) || "backupFileId".equals(key)
            || "appCloudFolderId".equals(key) || "backupFrequency".equals(key) || "lastBackupResult".equals(key)) {
            
            // Any non-null value is stored as its toString text.
            getEditor().putString(key, (value != null) ? value.toString() : null);
        }
        
        // The flag triggers apply, which writes asynchronously.
        if (commit) {
            getEditor().apply();
        }
    }
    
    /**
     * Stages and applies in one step. putLong, by contrast, applies only when commit is true.
     */
    public void putBoolean(final String key, final boolean value) {
        
        getEditor().putBoolean(key, value);
        getEditor().apply();
    }
    
    public void putLong(final boolean commit, final String key, final long value) {
        
        getEditor().putLong(key, value);
        
        if (commit) {
            getEditor().apply();
        }
    }
    
    public void putString(final String key, final String value) {
        
        getEditor().putString(key, value);
        getEditor().apply();
    }
}
