/*
 * Bridges Play services task failures and RxJava single results to a SimpleRunner. onFailure logs
 * the error and reports null. accept forwards the emitted value in every mode, and that value is
 * null when the single failed.
 */
package com.talretia.todolist.service;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.talretia.todolist.runner.SimpleRunner;

import io.reactivex.rxjava3.functions.BiConsumer;

public final class RunnerCallback implements OnFailureListener, BiConsumer {
    public final SimpleRunner runner;
    public final int mode;

    public RunnerCallback(SimpleRunner runner, int mode) {
        this.mode = mode;
        this.runner = runner;
    }

    @Override
    public void onFailure(Exception ex) {
        Log.e("GDriveService", "Failed to authorize", ex);
        runner.onResult(null);
    }

    @Override
    public void accept(Object item, Object throwable) {
        switch(mode) {
            case 1:
                this.runner.onResult(item);
                break;
            case 0:
            default:
                this.runner.onResult(item);
                break;
        }
    }
}
