/*
 * Schedules and cancels exact broadcast alarms aimed at AlarmReceiver, with the Alarm and the
 * task's fields as extras. The request code identifies the PendingIntent, so cancelAlarm needs the
 * same code that scheduling used.
 */
package com.talretia.todolist.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talretia.todolist.broadcastreceiver.AlarmReceiver;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.model.TodoTask;

import java.util.Calendar;

public class AlarmService {
    public static void scheduleAlarm(Context context, TodoTask todoTask, Alarm alarm, Calendar calendar){
        // Alarms with no time or a time before the calendar's are skipped; an equal time still
        // schedules.
        if (alarm.alarmTimeMillis != null && calendar.getTimeInMillis() <= alarm.alarmTimeMillis) {
            Intent intent = new Intent(context, AlarmReceiver.class)
                    .putExtra("alarm", alarm)
                    .putExtra("todoListId", todoTask.getTodoListId())
                    .putExtra("name", todoTask.getName())
                    .putExtra("desc", todoTask.getDesc())
                    .putExtra("isFinished", todoTask.isFinished())
                    .putExtra("images", todoTask.getImages())
                    .putExtra("uuid", todoTask.getUuid())
                    .putExtra("daysIncluded", todoTask.getDaysIncluded());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent with the same code, so
            // rescheduling replaces the alarm instead of adding one.
            int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Type 0 is RTC_WAKEUP: wall-clock time that wakes the device, even when idle.
            alarmManager.setExactAndAllowWhileIdle(0, alarm.alarmTimeMillis,
                    PendingIntent.getBroadcast(context, alarm.requestCode, intent, intentFlags));
        }
    }

    public static void cancelAlarm(Context context, Integer alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int intentFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Extras are omitted because intent matching ignores them; a null alarmId throws on
        // unboxing.
        alarmManager.cancel(PendingIntent.getBroadcast(context, alarmId, new Intent(context, AlarmReceiver.class), intentFlags));
    }
}
