/*
 * Runs a data backup (action 1) or restore (action 2) as WorkManager work, delegating the real job
 * to a BackupService that the constructor wires up with repository, Gson, Drive service and Prefs.
 * The static helpers enqueue either a periodic backup or a one-time job under a unique name from
 * buildWorkName, and the input Data they attach is what the constructor reads back. doWork
 * dispatches on the action, pushes the result into the foreground notification and records the
 * outcome in Prefs. schedulePeriodicBackup and doWork share the "is1stBackupTry" preference, which
 * lets a freshly scheduled periodic job skip exactly one run.
 */
package com.talretia.todolist.worker;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.GsonBuilder;
import com.talretia.todolist.R;
import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.service.BackupService;
import com.talretia.todolist.service.ContextService;
import com.talretia.todolist.service.GDriveService;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.util.Prefs;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BackupWorker extends Worker {

    public final BackupService backupService;
    public final Prefs prefs;
    /**
     * 1 means backup and 2 means restore; any other value, including 0 when the key is missing,
     * makes doWork return a failure.
     */
    public final int action;
    /**
     * Only requests built by schedulePeriodicBackup put true here; one-time requests leave it
     * false.
     */
    public final boolean skipFirstExecution;

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        backupService = new BackupService();
        backupService.context = context;
        backupService.contextService = new ContextService(context);
        // The repository is created lazily and kept in the shared GlobalIns, so later workers
        // reuse the same instance instead of opening the database again.
        GlobalIns globalIns = GlobalIns.getInstance();
        if (globalIns.todoRepository == null) {
            globalIns.todoRepository = TodoListDatabase.getInstance(context).getTodoRepository();
        }
        backupService.todoRepository = globalIns.todoRepository;
        // Only fields marked with @Expose take part in serialization.
        backupService.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        GDriveService gDriveService = new GDriveService();
        gDriveService.context = context;
        gDriveService.prefs = new Prefs(context);
        backupService.driveService = gDriveService;
        backupService.prefs = new Prefs(context);
        prefs = new Prefs(context);

        // Values are checked with instanceof, so a missing or differently typed entry falls back
        // to 0 or false instead of throwing a ClassCastException.
        Object o = getInputData().getKeyValueMap().get("action");
        action = o instanceof Integer ? (int) o : 0;
        o = getInputData().getKeyValueMap().get("skipFirstExecution");
        skipFirstExecution = o instanceof Boolean ? (boolean) o : false;
    }

    public static void schedulePeriodicBackup(Context context, String period) {
        Prefs prefs = new Prefs(context);
        // Set before either branch, so even the "Never" path leaves it true; the next periodic run
        // that carries skipFirstExecution consumes it.
        prefs.putBoolean("is1stBackupTry", true);

        // Always builds the periodic backup name, for example the package name followed by
        // "_data_backup_worker_periodic".
        String workName = buildWorkName(context, 1, true);

        if ("Never".equals(period)) {
            // unregister if the work is already scheduled
            WorkManager.getInstance(context).cancelUniqueWork(workName);
            return;
        }

        WorkManager workManager = WorkManager.getInstance(context);
        // Only "Daily" (1 day) and "Weekly" (7 days) change this; any other string leaves -1.
        long interval = -1;
        if ("Daily".equals(period)) {
            interval = 1;
        } else if ("Weekly".equals(period)) {
            interval = 7;
        }

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(BackupWorker.class, interval, TimeUnit.DAYS)
                        .setInputData(new Data.Builder()
                                .putInt("action", 1)
                                .putBoolean("skipFirstExecution", true)
                                .build())
                        .setConstraints(new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build())
                        .build();

        // REPLACE cancels an existing schedule with the same name, so changing the period swaps
        // the old job for the new one.
        workManager.enqueueUniquePeriodicWork(workName,
                ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    /**
     * Enqueues a single backup or restore; the run is expedited when quota allows, otherwise it
     * runs as normal work, and either way it waits for a network connection.
     */
    public static void runOneTimeBackup(Context context, int action) {
        WorkManager workManager = WorkManager.getInstance(context);

        String workName = buildWorkName(context, action, false);

        OneTimeWorkRequest oneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(BackupWorker.class)
                        .setInputData(new Data.Builder()
                                .putInt("action", action)
                                .build())
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setConstraints(new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build())
                        .build();

        // KEEP drops this request if unfinished work with the same name already exists, so
        // repeated taps do not stack jobs.
        workManager.enqueueUniqueWork(workName,
                ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
    }

    /**
     * Example: action 2 with periodic false gives the package name plus "_data_restore_worker"; an
     * action other than 1 or 2 adds no middle part, leaving just the package name.
     */
    public static String buildWorkName(Context context, int action, boolean periodic) {
        String workName = context.getPackageName();
        if (action == 1) {
            workName = workName + "_data_backup_worker";
        } else if (action == 2) {
            workName = workName + "_data_restore_worker";
        }

        if (periodic) {
            workName = workName + "_periodic";
        }

        return workName;
    }

    @NonNull
    @Override
    public final Result doWork() {

        // the first run of the periodic work is skipped once after scheduling
        if (skipFirstExecution && prefs.getPreferences().
                getBoolean("is1stBackupTry", false)) {
            // Clearing the flag limits the skip to one run; later periodic runs go on to the
            // backup.
            prefs.putBoolean("is1stBackupTry", false);
            return Result.success();
        }

        HashMapExt result;
        switch (action) {
            case 1:
                // The callback receives this worker so that BackupService can report progress
                // while it runs.
                result = backupService.runBackup(new BackupProgressCallback(this));
                break;
            case 2:
                result = backupService.runRestore(new BackupProgressCallback(this));
                break;
            default:
                // Unknown actions get a synthetic error result, which takes the same reporting
                // path as a real failure.
                result = new HashMapExt() {{
                    put("error", true);
                }};
        }

        boolean error = result.getBoolean("error");
        // A missing message becomes "", so the notification and output Data never hold null text.
        String msg = result.get("msg") != null ? (String) result.get("msg") : "";

        updateForegroundInfo(result);

        if (!error && action == 2) {
            // Written only after a restore that reports no error.
            prefs.putPreference("appDataRestored", Boolean.TRUE, true);
        }

        Data outputData = new Data.Builder()
                .putBoolean("error", error)
                .putString("msg", msg)
                .build();

        if (action == 1) {
            // Stores either "Failed: " plus the message, or the current epoch time in milliseconds
            // as a string.
            prefs.putString("lastBackupResult",
                    error ? "Failed: " + msg
                            : Calendar.getInstance().getTimeInMillis() + ""
            );
        }

        // Both outcomes carry error and msg in the output Data for anyone observing the work.
        return error ? Result.failure(outputData) : Result.success(outputData);
    }

    @NonNull
    @Override
    public final ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // Returns an already completed future with an empty-message notification, since no result
        // exists yet when WorkManager asks for it.
        SettableFuture<ForegroundInfo> future = SettableFuture.create();
        future.set(createForegroundInfo(new HashMapExt()));
        return future;
    }

    void updateForegroundInfo(HashMapExt result) {
        setForegroundAsync(createForegroundInfo(result));
    }

    /**
     * The title reads "Backup" only for action 1 and "Restore" otherwise; the channel id is the
     * package name and the notification id is fixed, so each call replaces the same notification.
     */
    public final ForegroundInfo createForegroundInfo(HashMapExt result) {
        String msg = result.get("msg") != null ? (String) result.get("msg") : "";
        int progress = result.get("progress") != null
                ? (int) result.get("progress") : -1;

        Context context = getApplicationContext();
        String title = action == 1 ? "Backup" : "Restore";

        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, context.getPackageName())
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // The bar uses a maximum of 7, so progress 3 shows 3 of 7; the default of -1, or 0, shows
        // no bar at all.
        if (progress > 0) {
            builder.setProgress(7, progress, false);
        }
        Notification notification = builder.build();

        return new ForegroundInfo(-12, notification, 1);
    }


}
