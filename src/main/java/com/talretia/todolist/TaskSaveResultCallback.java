/*
 * Receives the results of saving a list or a task and of the camera permission request, and kind
 * chooses how target and extra are cast. Kinds 0 and 1 handle list saves from the two list dialogs
 * in the same way. Any other kind finishes a task save by moving its media, clearing its temporary
 * folders, scheduling or cancelling its alarm and leaving the screen. onPermissionsResult expects
 * a TaskSaveFragment as target and the tapped view as extra.
 */
package com.talretia.todolist;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.service.FinalizerService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.dialog.InputDialog;

import java.util.Calendar;
import java.util.Map;

public final class TaskSaveResultCallback implements SimpleRunner, PermissionRunner {
    /**
     * Kind 0 is a list from NewListDialog, 1 a list from AddListDialog and anything else a task
     * save; extra is then the dialog, the dialog, or the Calendar taken before the save.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public TaskSaveResultCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 0:
                NewListDialog saveDialog = (NewListDialog) target;
                InputDialog dialog = (InputDialog) extra;
                HashMapExt saveResult = (HashMapExt) result;
                Fragment listFragment = saveDialog.fragment;
                if (saveResult.getBoolean("error")) {
                    // A duplicate name keeps the dialog open with an inline error; other failures
                    // only show a toast.
                    if (saveResult.getBoolean("duplicateNameError")) dialog.showError("List already exists");
                    else GlobalIns.getInstance().showToast(listFragment.requireContext(), "Error Occurred");
                }
                else {
                    AppCompatDialog alertDialog = dialog.alertDialog;
                    if (alertDialog != null) {
                        // The dialog is closed only on success, and only when its alertDialog
                        // exists.
                        alertDialog.dismiss();
                    }
                    GlobalIns.getInstance().showToast(listFragment.requireContext(), "List Saved");
                }
                break;
            case 1:
                AddListDialog listDialog = (AddListDialog) target;
                dialog = (InputDialog) extra;
                HashMapExt listSaveResult = (HashMapExt) result;
                listFragment = listDialog.fragment;
                if (listSaveResult.getBoolean("error")) {
                    if (listSaveResult.getBoolean("duplicateNameError")) dialog.showError("List already exists");
                    else GlobalIns.getInstance().showToast(listFragment.requireContext(), "Error Occurred");
                }
                else {
                    AppCompatDialog alertDialog = dialog.alertDialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    GlobalIns.getInstance().showToast(listFragment.requireContext(), "List Saved");
                }
                break;
            default:
                TaskSaveFragment fragment = (TaskSaveFragment) target;
                Calendar currentCalendar = (Calendar) extra;
                HashMapExt saveTaskResult = (HashMapExt) result;
                if (saveTaskResult.getBoolean("error")) {
                    // A duplicate name shows on the name field and leaves the screen open.
                    if (saveTaskResult.getBoolean("duplicateNameError")) fragment.showFieldError("Task already exists", true);
                    else {
                        // On other failures, the removed images are handed to the finalizer before
                        // the toast.
                        FinalizerService.finalizeRemovedImages((ActivityExt) fragment.getActivity(), fragment.task);
                        GlobalIns.getInstance().showToast(fragment.getContext(), "Error Occurred");
                    }
                }
                else {
                    Context context = fragment.requireContext();
                    ActivityExt activity = (ActivityExt) fragment.getActivity();
                    TodoTask task = fragment.task;
                    // update takes the reminder tag, which may be null, and returns the alarm used
                    // for scheduling below.
                    Alarm alarm = task.update((Alarm) fragment.binding.reminderEditText.getTag());

                    for (MediaFile mediaFile : task.getAttachedImages()) {
                        // Each new file is moved to the path createTempFile gives with no folder
                        // argument, whereas the copies were made with "temp"; this runs before the
                        // temp and recyclebin folders are deleted.
                        mediaFile.file.renameTo(activity.createTempFile(mediaFile.mimeType, mediaFile.fileName, null));
                    }
                    for (MediaFile mediaFile : task.getRecordedImages()) {
                        mediaFile.file.renameTo(activity.createTempFile(mediaFile.mimeType, mediaFile.fileName, null));
                    }
                    FileService.deleteRecursively(activity.createMediaFile(task.getPath(), "temp", false));
                    FileService.deleteRecursively(activity.createMediaFile(task.getPath(), "recyclebin", false));

                    // A finished task or a cleared reminder (no alarm time left) cancels the alarm.
                    // Otherwise the reminder is scheduled again, whether or not it was edited, so a
                    // task saved as unfinished gets its alarm back; a past time is skipped.
                    if (task.isFinished() || task.getAlarmTimeMillis() == null) {
                        AlarmService.cancelAlarm(context, task.getTodoTaskId());
                    }
                    else {
                        // A null alarm from update schedules nothing.
                        if (alarm != null) {
                            AlarmService.scheduleAlarm(context, task, alarm, currentCalendar);
                        }
                    }
                    GlobalIns.getInstance().showToast(fragment.getContext(), "Task Saved");
                    fragment.saved = true;

                    if (fragment.getActivity().getOnBackPressedDispatcher() != null) {
                        fragment.getActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
        }
    }

    @Override
    public void onPermissionsResult(Map results) {
        TaskSaveFragment fragment = (TaskSaveFragment) target;
        View view = (View) extra;
        // The camera opens only when no requested permission was denied; an empty map counts as
        // granted.
        if (!results.containsValue(Boolean.FALSE)) fragment.openCamera(view);
    }
}
