/*
 * Serves as the callback for several task-editing operations, and the action code chooses what
 * each interface method does. onResult shows either a loaded list (action 0) or a reminder.
 * onPermissionsResult opens the reminder dialog, the audio recorder or the media picker once every
 * requested permission is granted. onComplete finishes a deletion, and accept takes in copied
 * media files, each writing into the shared TaskSaveFragment's views and fields.
 */
package com.talretia.todolist;

import android.content.Context;

import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.runner.CompletableRunner;
import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.service.AlarmService;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.TodoUtils;
import com.talretia.todolist.widget.adapter.GridMediaAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TaskSaveCallback implements SimpleRunner, PermissionRunner, CompletableRunner, Consumer {
    public final int action;
    public final TaskSaveFragment fragment;

    public TaskSaveCallback(TaskSaveFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {

        switch (action) {
            case 0:
                TodoList todoList = (TodoList) result;
                // The list is kept as the dropdown's tag, which the save reads for the task's list
                // id.
                fragment.binding.listDropdown.setText(todoList.getName(), false);
                fragment.binding.listDropdown.setTag(todoList);
                // The enter transition waits until the task's list has been shown.
                fragment.startPostponedEnterTransition();
                break;
            default:
                Alarm alarm = (Alarm) result;
                if (alarm != null) {
                    String alarmText = TodoUtils.formatReminder(alarm.alarmTimeMillis, alarm.repeating, alarm.repeatCount,
                        alarm.repeatUnit, alarm.daysIncluded, fragment.prefs.isTwentyFourHourTimeFormat());
                    // Empty or null text hides the clear icon and empties the field, the same as
                    // having no alarm at all.
                    if (alarmText != null && !alarmText.isEmpty()) {
                        fragment.binding.reminderLayout.setEndIconVisible(true);
                        fragment.binding.reminderEditText.setText(alarmText);
                    }
                    else {
                        fragment.binding.reminderLayout.setEndIconVisible(false);
                        fragment.binding.reminderEditText.setText("");
                    }
                }
                else {
                    fragment.binding.reminderLayout.setEndIconVisible(false);
                    fragment.binding.reminderEditText.setText("");
                }
                // The alarm, or null, is stored as the tag for the save to pick up.
                fragment.binding.reminderEditText.setTag(alarm);
        }
    }

    @Override
    public void onPermissionsResult(Map results) {

        switch (action) {
            case 1:
                // An empty result map holds no FALSE, so it counts as all granted; a single denied
                // permission does nothing.
                if (!results.containsValue(Boolean.FALSE)) fragment.showReminderDialog();
                break;
            case 2:
                if (!results.containsValue(Boolean.FALSE)) fragment.showReminderDialog();
                break;
            case 4:
                if (!results.containsValue(Boolean.FALSE)) {
                    ((ActivityExt) fragment.getActivity()).setLoading(true);
                    fragment.getAudioRecorder().show();
                }
                break;
            default:
                if (!results.containsValue(Boolean.FALSE)) {
                    MediaPickerSheet sheet = fragment.getMediaPickerSheet();
                    sheet.show(sheet.activity.getSupportFragmentManager(), sheet.getTag());
                }
                break;
        }
    }

    @Override
    public void onComplete(Throwable error) {
        // A failed deletion leaves the screen as it is.
        if (error == null) {
            Context context = fragment.requireContext();
            ActivityExt activity = (ActivityExt) fragment.getActivity();
            TodoTask task = fragment.task;

            // The task's stored media under the media root are removed and its alarm is cancelled
            // before the screen is left.
            FileService.deleteAllCopies(activity.createMediaFile(null, null, false), task.getPath());
            AlarmService.cancelAlarm(context, task.getTodoTaskId());
            fragment.exiting = true;
            if (fragment.getActivity().getOnBackPressedDispatcher() != null) {
                fragment.getActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    @Override
    public void accept(Object data) {
        List<MediaFile> imageFiles = (List<MediaFile>) data;
        fragment.getAttachIndicator(null).dismiss();
        // All received files go to the task, but the grid takes them only up to maxCount: with 8
        // of 10 shown and 5 received, 2 are added to the grid.
        fragment.task.addAttachedImages(imageFiles);
        GridMediaAdapter gridMediaAdapter = fragment.mediaAdapter;
        ArrayList gridMediaList = gridMediaAdapter.mediaFiles;

        for (MediaFile file : imageFiles) {
            if (gridMediaList.size() >= gridMediaAdapter.maxCount) break;
            gridMediaList.add(file);
            gridMediaAdapter.notifyItemInserted(gridMediaList.size() - 1);
        }

        ((ActivityExt) fragment.getActivity()).setLoading(false);
        fragment.subscriber = null;
    }
}
