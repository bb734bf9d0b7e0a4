/*
 * Reacts to the user ticking a task's finished box by bringing the task's alarm state into line,
 * then saving the task with a callback built for the adapter. A repeating task moves to its next
 * alarm instead of becoming finished.
 */
package com.talretia.todolist.widget.adapter;

import android.content.Context;
import android.widget.CompoundButton;

import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;

import java.util.Calendar;

/**
 * Handles the finished check box of a task, updating its alarm before saving it.
 */
public final class TodoTaskCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final TodoTaskAdapter adapter;

    public TodoTaskCheckedListener(TodoTaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not made by a press, such as setChecked calls while rows are bound.
        if (!buttonView.isPressed()) {
            return;
        }

        // The tag holds the task's position in the adapter.
        TodoTask todoTask = adapter.tasks.get((Integer) buttonView.getTag());
        TodoTaskService service = adapter.service;
        Calendar cal = Calendar.getInstance();
        androidx.media3.exoplayer.analytics.SaveResultCallback callback = new androidx.media3.exoplayer.analytics.SaveResultCallback(4, adapter, isChecked);
        Context context = service.context;
        Long alarmTimestamp = todoTask.getAlarmTimeMillis();
        if (alarmTimestamp != null) {
            if (todoTask.isRepeating()) {
                // Unticking a repeating task saves nothing; the callback gets an empty map right
                // away.
                if (!isChecked) {
                    callback.onResult(new HashMapExt<>());
                    return;
                } else {
                    Alarm alarm = todoTask.getAlarm();
                    // On failure the toast shows the returned errorMsg, and the task is neither
                    // rescheduled nor saved.
                    HashMapExt<String, Object> map = alarm.computeNextAlarmTime();
                    if (map.getBoolean("error")) {
                        String errorMsg = null;
                        if (map.get("errorMsg") != null) {
                            errorMsg = (String) map.get("errorMsg");
                        }
                        GlobalIns.getInstance().showToast(context, errorMsg);
                        return;
                    } else {
                        // The next alarm is scheduled and the task stays unfinished, so the same
                        // task can be ticked again for each repeat.
                        AlarmService.scheduleAlarm(context, todoTask, alarm, cal);
                        todoTask.setAlarm(alarm);
                        todoTask.setFinished(false);
                    }
                }
            } else if (!isChecked) {
                // A one-off alarm is rescheduled when the task is unticked, and cancelled by task
                // id when it is ticked.
                todoTask.setFinished(isChecked);
                AlarmService.scheduleAlarm(context, todoTask, todoTask.getAlarm(), cal);
            } else if (isChecked) {
                todoTask.setFinished(isChecked);
                AlarmService.cancelAlarm(context, todoTask.getTodoTaskId());
            }
        } else {
            todoTask.setFinished(isChecked);
        }
        // Every path that gets this far saves the task once.
        service.saveTask(todoTask, null, callback);
    }
}
