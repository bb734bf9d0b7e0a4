/*
 * Copies picked media files into the app's storage off the UI thread and returns the fragment's
 * mediaFiles list, filled with the files that were copied. For each file it checks storage, sets
 * the file's mimeType from the task, replaces its content with a new temp file and posts a
 * progress step to the UI thread.
 */
package com.talretia.todolist;

import android.app.Activity;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.GlobalIns;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MediaFileCopyTask implements Callable {
    public final TaskSaveFragment fragment;
    public final ArrayList files;

    public MediaFileCopyTask(TaskSaveFragment fragment, ArrayList files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public final Object call() {
        ArrayList mediaFiles = fragment.mediaFiles;
        // The list is shared with the fragment and is emptied first, so the result holds only this
        // run.
        mediaFiles.clear();

        for (Object obj : files) {
            MediaFile mediaFile = (MediaFile) obj;

            try {
                if (!((ActivityExt) fragment.getActivity()).isStorageMounted()) {
                    GlobalIns.getInstance().showToast(fragment.getContext(), "Media storage is busy");
                    // Unmounted storage ends the run early, and files already copied stay in the
                    // returned list.
                    return mediaFiles;
                }

                String mimeType = fragment.task.getMediaFilePath(mediaFile.mediaType);
                mediaFile.mimeType = mimeType;

                FileService.replaceMediaFile(
                    mediaFile, ((ActivityExt) fragment.getActivity())
                        .createTempFile(mimeType, MediaFile.createFileName(mediaFile.mediaType), "temp")
                );

                mediaFiles.add(mediaFile);
            }
            catch (Exception ignored) {}
            // A progress step is posted for every file, whether or not its copy succeeded. A
            // fragment detached meanwhile has no activity, and the run stops there.
            Activity activity = fragment.getActivity();
            if (activity == null) return mediaFiles;
            activity.runOnUiThread(new ProgressStepRunnable(fragment));
        }

        return mediaFiles;
    }
}
