package com.talretia.todolist.worker;

import androidx.camera.core.impl.AppCallback;

import com.talretia.todolist.util.HashMapExt;

/**
 * Where BackupService reports each step of a backup or restore ({msg, progress}): the worker's
 * notification shows it.
 */
public final class BackupProgressCallback extends AppCallback {

    public BackupProgressCallback(BackupWorker worker) {
        super(worker, 0);
    }

    @Override
    public void onResult(Object result) {
        ((BackupWorker) target).updateForegroundInfo((HashMapExt) result);
    }
}
