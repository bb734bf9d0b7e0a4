package androidx.camera.core.streamsharing;

import android.content.Context;
import android.util.Log;

import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.AlarmService;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Here code selects the branch. Code 14 is the boot re-arm of AlarmReceiver: first is the
 * Context, second the Calendar of the boot time.
 */
public final class TaskListCallback {
    public final int code;
    public final Object first;
    public final Object second;

    public TaskListCallback(int code, Object first, Object second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes either {"todoTasks", "currTimeMillis"} from TaskListConsumer or {"error"} from
     * DispatchConsumer.
     */
    public void onResult(Map result) {
        switch (code) {
            case 14:
                if (result.get("error") != null) {
                    Log.e("AlarmReceiver", "Alarms not scheduled again after boot", (Throwable) result.get("error"));
                    return;
                }
                // scheduleAlarm itself skips a reminder earlier than the calendar.
                for (TodoTask task : (List<TodoTask>) result.get("todoTasks")) {
                    AlarmService.scheduleAlarm((Context) first, task, task.getAlarm(), (Calendar) second);
                }
                break;
        }
    }
}
