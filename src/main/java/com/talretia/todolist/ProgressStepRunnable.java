/*
 * Runs on the UI thread and moves the fragment's attach progress bar one step forward, animated,
 * from the progress it shows now.
 */
package com.talretia.todolist;

import com.talretia.todolist.widget.dialog.LPIndicator;

public final class ProgressStepRunnable implements Runnable {
    public final TaskSaveFragment fragment;

    public ProgressStepRunnable(TaskSaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        LPIndicator attachIndicator = fragment.getAttachIndicator(null);
        attachIndicator.binding.progressBar.setProgressCompat(fragment.getAttachIndicator(null).binding.progressBar.getProgress() + 1, true);
    }
}
