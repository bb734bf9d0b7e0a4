/*
 * Handles the buttons on the task edit screen, and the action code picks the job: a new-list
 * dialog, clearing or editing the reminder, opening the camera, media picker or audio recorder, or
 * saving the task. Each media action first checks storage, then asks only for the permissions not
 * yet granted, passing a callback that resumes the same action once the user answers. The save
 * copies the form into the shared task, settles its finished flag against a repeating alarm and
 * hands it to the task service, whose callback finishes the save.
 */
package com.talretia.todolist;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.dialog.InputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class TaskSaveClickListener implements View.OnClickListener {
    /**
     * The codes are 0 new list, 1 clear reminder, 2 clear the reminder error, 3 and 4 reminder
     * dialog, 5 camera, 6 media picker, 7 audio recorder, and anything else saves.
     */
    public final int action;
    public final TaskSaveFragment fragment;

    public TaskSaveClickListener(TaskSaveFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0:
                InputDialog saveDialog = new NewListDialog(fragment, fragment.getContext());
                saveDialog.helperText = "Required";
                saveDialog.positiveLabel = "Save";
                saveDialog.showDialog();
                break;
            case 1:
                // Clearing keeps the Alarm object, taken from the tag or from the task, but sets
                // repeatType to 2. The save then cancels the alarm, as no alarm time is left.
                fragment.binding.reminderEditText.setText("");
                fragment.binding.reminderLayout.setEndIconVisible(false);
                Alarm alarm = fragment.binding.reminderEditText.getTag() == null ? fragment.task.getAlarm() : (Alarm) fragment.binding.reminderEditText.getTag();
                alarm.repeatType = 2;
                fragment.binding.reminderEditText.setTag(alarm);
                break;
            case 2:
                fragment.binding.reminderLayout.setError(null);
                break;
            case 3:
                // Cases 3 and 4 differ only in the code passed to the callback, 2 or 1, and both
                // codes open the same dialog once permission is granted.
                String[] permissions = fragment.filterUngrantedPermissions(GlobalIns.getInstance().getNotificationPermissions());
                if (permissions.length > 0) {
                    ((ActivityExt) fragment.getActivity()).requestPermissions(permissions, new TaskSaveCallback(fragment, 2));
                }
                else fragment.showReminderDialog();
                break;
            case 4:
                permissions = fragment.filterUngrantedPermissions(GlobalIns.getInstance().getNotificationPermissions());
                if (permissions.length > 0) {
                    ((ActivityExt) fragment.getActivity()).requestPermissions(permissions, new TaskSaveCallback(fragment, 1));
                }
                else fragment.showReminderDialog();
                break;
            case 5:
                if (!((ActivityExt) fragment.getActivity()).isStorageMounted()) {
                    GlobalIns.getInstance().showToast(fragment.getContext(), "Media storage is busy");
                    break;
                }
                GlobalIns globalIns = GlobalIns.getInstance();
                // The list is built once and kept in GlobalIns for later clicks; on API 28 and
                // lower it also asks for storage writing.
                if (globalIns.permissionsList == null) {
                    globalIns.permissionsList = new ArrayList<>();
                    globalIns.permissionsList.add(Manifest.permission.CAMERA);
                    globalIns.permissionsList.add(Manifest.permission.RECORD_AUDIO);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        globalIns.permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                permissions = fragment.filterUngrantedPermissions(globalIns.permissionsList);
                // With nothing left to ask for, the camera opens at once; otherwise the result
                // callback opens it if every permission is granted.
                if (permissions.length > 0) {
                    ((ActivityExt) fragment.getActivity())
                        .requestPermissions(permissions, new TaskSaveResultCallback(2, fragment, view));
                }
                else fragment.openCamera(view);
                break;
            case 6:
                if (!((ActivityExt) fragment.getActivity()).isStorageMounted()) {
                    GlobalIns.getInstance().showToast(fragment.getContext(), "Media storage is busy");
                    break;
                }
                globalIns = GlobalIns.getInstance();
                if (globalIns.mediaPermissions == null) {
                    globalIns.mediaPermissions = new ArrayList<>();
                    // From API 33 on, reading media is asked for per type; older versions use a
                    // single storage read permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        globalIns.mediaPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                        globalIns.mediaPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                        globalIns.mediaPermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                    else globalIns.mediaPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissions = fragment.filterUngrantedPermissions(globalIns.mediaPermissions);
                if (permissions.length > 0) {
                    ((ActivityExt) fragment.getActivity()).requestPermissions(permissions, new TaskSaveCallback(fragment, 5));
                }
                else {
                    MediaPickerSheet sheet = fragment.getMediaPickerSheet();
                    sheet.show(sheet.activity.getSupportFragmentManager(), sheet.getTag());
                }
                break;
            case 7:
                if (!((ActivityExt) fragment.getActivity()).isStorageMounted()) {
                    GlobalIns.getInstance().showToast(fragment.getContext(), "Media storage is busy");
                    break;
                }
                globalIns = GlobalIns.getInstance();
                // This list is cached like the camera list: the recorder needs audio and, up to
                // API 28, storage writing.
                if (globalIns.recordPermissions == null) {
                    globalIns.recordPermissions = new ArrayList<>();
                    globalIns.recordPermissions.add(Manifest.permission.RECORD_AUDIO);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        globalIns.recordPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                permissions = fragment.filterUngrantedPermissions(globalIns.recordPermissions);
                if (permissions.length > 0) {
                    ((ActivityExt) fragment.getActivity()).requestPermissions(permissions, new TaskSaveCallback(fragment, 4));
                }
                else {
                    ((ActivityExt) fragment.getActivity()).setLoading(true);
                    fragment.getAudioRecorder().show();
                }
                break;
            default:
                alarm = (Alarm) fragment.binding.reminderEditText.getTag();
                // An empty or null name stops the save and shows a Required error on the field.
                if (fragment.binding.nameEditText.getText() != null && !fragment.binding.nameEditText.getText().toString().isEmpty()) {
                    fragment.showFieldError(null, false);
                    // The time is taken before the save so that the result callback schedules the
                    // alarm from it.
                    Calendar currentCalendar = Calendar.getInstance();
                    TodoTaskService taskService = fragment.taskService;
                    fragment.task.setName(fragment.binding.nameEditText.getText().toString());
                    fragment.task.setDesc(fragment.binding.descEditText.getText().toString());
                    fragment.task.setTodoListId(((TodoList) fragment.binding.listDropdown.getTag()).getTodoListId());

                    TodoTask task = fragment.task;
                    // Each new image is recorded as its mimeType, then the separator, then its
                    // file name; for example m and f.jpg give m/f.jpg on Android.
                    for (MediaFile file : task.getRecordedImages()) {
                        task.addImage(file.mimeType + File.separator + file.fileName);
                    }
                    for (MediaFile file : task.getAttachedImages()) {
                        task.addImage(file.mimeType + File.separator + file.fileName);
                    }
                    if (task.getEditImages() != null) {
                        // Runs of commas collapse to one, so a,,,b becomes a,b; a leading or
                        // trailing comma stays.
                        task.setImages(task.getEditImages().replaceAll(",+", ","));
                    }

                    alarm = fragment.binding.reminderEditText.getTag() != null ? (Alarm) fragment.binding.reminderEditText.getTag() : null;
                    // stays null when the next alarm time cannot be computed
                    TodoTask taskToSave = null;

                    checkAlarm: {
                        // When the task is checked as finished but has a repeating alarm, it
                        // is saved as not finished. If it was not finished before, the next alarm
                        // is computed and repeatType becomes 1.
                        if (alarm != null && alarm.alarmTimeMillis != null && alarm.repeating && fragment.binding.cbTaskFinished.isChecked()) {
                            // A task that was already finished keeps its alarm as it is and is
                            // only reopened.
                            if (!fragment.task.isFinished()) {
                                HashMapExt computedAlarm = alarm.computeNextAlarmTime();
                                // When the next time can't be computed, its error message is shown
                                // and the remaining steps of the block are skipped.
                                if (computedAlarm.getBoolean("error")) {
                                    String errorMessage = (String) computedAlarm.get("errorMsg");
                                    GlobalIns.getInstance().showToast(fragment.getContext(), errorMessage != null ? errorMessage : null);
                                    break checkAlarm;
                                }
                                alarm.repeatType = 1;
                            }
                            task.setFinished(false);
                        }
                        else task.setFinished(fragment.binding.cbTaskFinished.isChecked());

                        // A null tag leaves the task's current alarm in place.
                        if (alarm != null) task.setAlarm(alarm);
                        taskToSave = task;
                    }
                    // The name is passed on its own as well as inside the task; the outcome
                    // reaches the default branch of TaskSaveResultCallback together with the time
                    // taken above.
                    taskService.saveTask(taskToSave, fragment.binding.nameEditText.getText().toString(), new TaskSaveResultCallback(3, fragment, currentCalendar));
                }
                else fragment.showFieldError("Required", true);
        }
    }
}
