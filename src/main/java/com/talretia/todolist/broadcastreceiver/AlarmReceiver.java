/*
 * Handles boot and alarm broadcasts. On boot it asks the task service's repository, on an IO
 * thread, for tasks with alarms after now, and passes the results or errors to consumers on the
 * main thread; the subscription is tracked in the service's shared disposables. Any other
 * broadcast counts as a fired alarm and becomes a notification that opens MainActivity with the
 * intent's task.
 */
package com.talretia.todolist.broadcastreceiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.camera.core.streamsharing.TaskListCallback;

import com.talretia.todolist.MainActivity;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.DispatchConsumer;
import com.talretia.todolist.service.NotificationService;
import com.talretia.todolist.service.TaskListConsumer;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.util.Injection;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.util.TodoUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			TodoTaskService service = Injection.provideTaskService(context);
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			TaskListCallback callback = new TaskListCallback(14, context, calendar);
			// On boot, load the tasks from the current time on and hand them to the callback
			CompositeDisposable disposables = service.disposables;
			// Drops earlier subscriptions held by the service, so repeated boot broadcasts don't
			// stack queries.
			disposables.clear();
			Flowable flowable = service.repository.getTodoTasksAlarmAfter(now).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			TaskListConsumer onTasks = new TaskListConsumer(service, callback, now);
			DispatchConsumer onError = new DispatchConsumer(service, callback);
			// The subscriber requests items without limit, and completion does nothing.
			LambdaSubscriber subscriber = new LambdaSubscriber<>(onTasks, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
			flowable.subscribe(subscriber);
			// Tracked here so the next clear() on these disposables cancels it.
			disposables.add(subscriber);
		} else {
			TodoTask task = TodoTask.createTaskFromNotification(intent);
			Alarm alarm = intent.getParcelableExtra("alarm");
			// An intent lacking either the task or the alarm extra is ignored.
			if (task == null || alarm == null) {
				return;
			}
			// Failures here, such as a null requestCode failing in intValue(), are printed rather
			// than crashing the receiver.
			try {
				Prefs prefs = new Prefs(context);
				String dateTime = TodoUtils.formatRelativeDate(alarm.alarmTimeMillis, prefs.isTwentyFourHourTimeFormat());
				// The alarm's request code keys both the notification and the PendingIntent, so
				// FLAG_UPDATE_CURRENT refreshes the extras of a pending intent with that code;
				// NEW_TASK lets a receiver context start the activity.
				NotificationService.showAlarmNotification(
						context, 
						alarm.label, 
						dateTime, 
						alarm.requestCode, 
						PendingIntent.getActivity(
								context, 
								alarm.requestCode.intValue(), 
								(new Intent(context, MainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
									.putExtra("action", 1)
									.putExtra("todoTask", (Parcelable) task), 
								PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
								)
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
