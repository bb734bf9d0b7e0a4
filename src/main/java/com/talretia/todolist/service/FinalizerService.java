/*
 * Commits image removals for a task. Each removed image is renamed to the file that
 * ActivityExt.createTempFile returns for its MIME type and name. Then the media locations that
 * createMediaFile gives for the task's path with temp and recyclebin are deleted recursively.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoTask;

public class FinalizerService {
    public static void finalizeRemovedImages(ActivityExt activityExt, TodoTask todoTask) {
        for (MediaFile mediaFile : todoTask.getRemovedImages()) {
            mediaFile.file.renameTo(activityExt.createTempFile(mediaFile.mimeType, mediaFile.fileName, null));
        }

        FileService.deleteRecursively(activityExt.createMediaFile(todoTask.getPath(), "temp", false));
        FileService.deleteRecursively(activityExt.createMediaFile(todoTask.getPath(), "recyclebin", false));
    }
}
