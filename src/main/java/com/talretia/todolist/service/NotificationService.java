/*
 * Raises an alarm as a high-priority notification that opens pendingIntent and is dismissed on
 * tap, then vibrates and plays a ringtone according to stored preferences. Sound and vibration are
 * turned off on the notification itself and produced directly instead. They therefore follow the
 * alarmVibrationEnabled and alarmRingtone settings, and they happen even when notification
 * permission is missing.
 */
package com.talretia.todolist.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.talretia.todolist.R;
import com.talretia.todolist.util.Prefs;

public class NotificationService {
    public static void showAlarmNotification(Context context, String title, String description, Integer notificationId, PendingIntent pendingIntent) {
        // The package name serves as the notification channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setContentTitle(title);
        builder.setContentText(description);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);

        // Without POST_NOTIFICATIONS only the notification is skipped; vibration and sound below
        // still run.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, builder.build());
        }

        initVibrate(context);
        initPlaySound(context);
    }

    private static void initVibrate(Context context) {
        // Vibration defaults to on when the preference was never set.
        if(new Prefs(context).getPreferences().getBoolean("alarmVibrationEnabled", true)) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(600);
            vibrator.vibrate(600);
        }
    }

    private static void initPlaySound(Context context) {
        // An unset preference falls back to the system default notification sound. A stored empty
        // string leaves ringtoneUri null and plays nothing.
        String ringtoneUriString = new Prefs(context).getPreferences().getString("alarmRingtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());

        Uri ringtoneUri = null;
        if(ringtoneUriString != null && !ringtoneUriString.isEmpty()) {
            ringtoneUri = Uri.parse(ringtoneUriString);
        }

        if(ringtoneUri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

            // getRingtone can return null for a URI it cannot play, in which case nothing sounds.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

}
