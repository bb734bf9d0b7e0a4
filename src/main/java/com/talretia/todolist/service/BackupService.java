package com.talretia.todolist.service;

import android.content.Context;
import android.util.Log;

import com.google.api.client.http.FileContent;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.talretia.todolist.R;
import com.talretia.todolist.exception.BackupException;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.model.relation.TodoListWithTodoTasks;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.worker.BackupWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupService {

    /**
     * All six fields are public and none is assigned in this class, so each must be set from
     * outside before a run method is called.
     */
    public Context context;
    public ContextService contextService;
    public GDriveService driveService;
    public Gson gson;
    public Prefs prefs;
    public TodoRepository todoRepository;

    /**
     * This is the local zip path, named by the backup-file-name preference. Backup writes it,
     * restore downloads into it, and both delete it at cleanup.
     */
    public final File getBackupFile() {
        return contextService.getAppFile(prefs.getBackupFileName());
    }

    /**
     * On success the returned map holds only "error" set to false. With no stored backup account
     * it returns an error and a prompt before touching Drive. If the restore throws, it returns
     * "error" true, "progress" -1 and a message. Progress during the run goes only to the
     * callback.
     */
    public final HashMapExt<String, Object> runRestore(androidx.camera.core.impl.AppCallback callback) {
        HashMapExt<String, Object> resultMap = new HashMapExt<String, Object>(){{
            put("error", false);
        }};

        String backupAccount = driveService.prefs.getPreferences().getString("backupAccount", null);
        if (backupAccount == null || backupAccount.isEmpty()) {
            resultMap.put("error", true);
            resultMap.put("msg", "Please select a google account to backup");
            return resultMap;
        }

        try {
            performRestore(callback);
        } catch (Exception ex){
            Log.e(BackupService.class.getSimpleName(), Log.getStackTraceString(ex));
            resultMap.put("error", true);
            // Only BackupException messages reach the user; any other exception becomes "Error",
            // and its detail goes only to the log.
            resultMap.put("msg", ex instanceof BackupException ? ex.getMessage() : "Error");
            resultMap.put("progress", -1);
        }

        return resultMap;
    }

    /**
     * Throws BackupException at any step that cannot continue. Earlier steps are not rolled back,
     * so a failure after the inserts leaves the restored lists and tasks in the database.
     */
    public final void performRestore(androidx.camera.core.impl.AppCallback callback) {
        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Starting restore");
            put("progress", 1);
        }});

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Downloading backup");
            put("progress", 2);
        }});

        String backupFileId = prefs.getPreferences().getString("backupFileId", null);
        File backupFile = getBackupFile();
        boolean downloaded = false;

        // The first attempt downloads by the stored id, but only when Drive reports that file as
        // not trashed. A download failure is logged and leaves downloaded false, so the name
        // lookup below runs.
        if (backupFileId != null && !backupFileId.isEmpty() && driveService.getFileIfNotTrashed(backupFileId) != null){
            try {
                try (FileOutputStream outputStream = new FileOutputStream(backupFile)) {
                    driveService.buildDriveService().files()
                            .get(backupFileId)
                            .executeMediaAndDownloadTo(outputStream);
                }
                downloaded = true;
            } catch (Exception ex){
                Log.e(GDriveService.class.getSimpleName(), Log.getStackTraceString(ex));
            }
        }
        // The second attempt finds the backup by file name, saves its id for later runs and
        // downloads it. The output stream is opened, creating or truncating the local file, before
        // the lookup. So a name that is not found on Drive leaves an empty local file and
        // downloaded false.
        if (!downloaded){
            prefs.getBackupFileName();

            File gdriveFile = getBackupFile();
            try {
                com.google.api.services.drive.model.File fileMetaData;
                try (FileOutputStream outputStream = new FileOutputStream(gdriveFile)) {
                    fileMetaData = driveService.findFileByName(driveService.prefs.getBackupFileName());
                    if (fileMetaData != null) {
                        prefs.putString("backupFileId",fileMetaData.getId());
                    }

                    if (fileMetaData != null) {
                        driveService.buildDriveService().files()
                                .get(fileMetaData.getId())
                                .executeMediaAndDownloadTo(outputStream);
                    }
                }
                downloaded = fileMetaData != null;
            } catch (Exception ex){
                Log.e(GDriveService.class.getSimpleName(), Log.getStackTraceString(ex));
            }
        }
        if (!downloaded){
            throw new BackupException("Backup not found on gdrive");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Processing backup");
            put("progress", 3);
        }});

        File zipFile = getBackupFile();
        File extractTo = contextService.getAppFile(null);
        if (!zipFile.exists() || !zipFile.isFile()) {
            throw new BackupException("Unable to process the backup");
        }
        // Every entry is extracted under getAppFile(null), and the zip is deleted only after all
        // entries were read. Any failure while reading or extracting becomes the single message
        // "Unable to process the backup".
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                FileService.extractZipEntry(extractTo, entry, zipInputStream);
            }
            FileService.deleteRecursively(zipFile);
        } catch (Exception ex){
            Log.e(FileService.class.getSimpleName(), Log.getStackTraceString(ex));
            throw new BackupException("Unable to process the backup");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Restoring data");
            put("progress", 4);
        }});

        // The DB JSON is read from the data folder and then deleted. A missing or empty text, or a
        // parse that gives null or an empty list, ends the restore with "Unable to import the DB".
        String json = FileService.readFileLinesAndDelete(contextService.getDataFile( context.getString(R.string.backup_db_file_name)));
        if (json != null && !json.isEmpty()){
            List<TodoList> todoLists = gson.fromJson(json, new TypeToken<List<TodoList>>(){}.getType());
            if (todoLists != null && !todoLists.isEmpty()){
                List<TodoTask> allTasks = new ArrayList<>();
                for (TodoList todoList : todoLists) {
                    allTasks.addAll(todoList.getTodoTasks());
                }
                // Lists are inserted before tasks, and blockingAwait holds this thread until each
                // insert finishes. So the alarms below are scheduled only after the data is
                // stored.
                todoRepository.insertTodoLists(new ArrayList<>(todoLists)).blockingAwait();
                todoRepository.insertTodoTasks(new ArrayList<>(allTasks)).blockingAwait();
                if (!allTasks.isEmpty()) {
                    // One Calendar taken before the loop gives every task the same reference time
                    // for scheduleAlarm.
                    Calendar now = Calendar.getInstance();
                    for (TodoTask todoTask: allTasks) {
                        AlarmService.scheduleAlarm(context, todoTask, todoTask.getAlarm(), now);
                    }
                }
            } else {
                throw new BackupException("Unable to import the DB");
            }
        } else {
            throw new BackupException("Unable to import the DB");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Restoring data");
            put("progress", 5);
        }});

        String prefsJson = FileService.readFileLinesAndDelete(contextService.getDataFile( context.getString(R.string.backup_prefs_file_name)));
        if (prefsJson != null && !prefsJson.isEmpty()) {
            // Gson reads the map with Object values, so numbers come back as Double and booleans
            // as Boolean; entries with a null value are skipped.
            Map<String, Object> prefsMap = gson.fromJson(prefsJson, new TypeToken<Map<String, Object>>() {
            }.getType());
            for (String prefKey : prefsMap.keySet()) {
                Object prefValue = prefsMap.get(prefKey);
                if (prefValue != null) {
                    // These six keys are never taken from the backup. The launch counters, the
                    // chosen account, the Drive ids and the restored flag keep the values already
                    // stored on this device.
                    if ("appLaunchCount".equals(prefKey) || "appFirstLaunchDate".equals(prefKey)
                            || "backupAccount".equals(prefKey) || "backupFileId".equals(prefKey)
                            || "appCloudFolderId".equals(prefKey)
                            || "appDataRestored".equals(prefKey)) {
                        continue;
                    }
                    prefs.putPreference(prefKey, prefValue, false);
                }
            }
            // apply() saves the editor's pending changes in one asynchronous write, after every
            // kept key has been passed to putPreference.
            prefs.getEditor().apply();
            // reschedule backups with the restored frequency
            BackupWorker.schedulePeriodicBackup(context, prefs.getPreferences().getString("backupFrequency", null));
        } else {
            throw new BackupException("Unable to import the prefs");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Cleanup");
            put("progress", 6);
        }});

        if (!FileService.deleteRecursively(getBackupFile())){
            throw new BackupException("Unable to clean the temp files");
        }
    }

    /**
     * Same contract as runRestore, except that every failure, BackupException included, is
     * reported with the generic "Error" message.
     */
    public final HashMapExt<String, Object> runBackup(androidx.camera.core.impl.AppCallback callback) {
        HashMapExt<String, Object> resultMap = new HashMapExt<String, Object>(){{
            put("error", false);
        }};
        String backupAccount = driveService.prefs.getPreferences().getString("backupAccount", null);
        if (backupAccount == null || backupAccount.isEmpty()) {
            resultMap.put("error", true);
            resultMap.put("msg", "Please signin");
            return resultMap;
        }
        try {
            performBackup(callback);
        } catch (Exception ex){
            Log.e(BackupService.class.getSimpleName(), Log.getStackTraceString(ex));
            resultMap.put("error", true);
            resultMap.put("msg", "Error");
            resultMap.put("progress", -1);
        }
        return resultMap;
    }

    /**
     * Builds the local zip, then uploads it. Throws BackupException when an export file, the zip,
     * the upload or the cleanup fails. Steps 1 and 2 only report progress before the preferences
     * export starts.
     */
    public final void performBackup(androidx.camera.core.impl.AppCallback callback) {
        // export the preferences
        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Starting backup");
            put("progress", 1);
        }});

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Preparing Backup");
            put("progress", 2);
        }});
        // The whole SharedPreferences map is written as one JSON object, including the keys that
        // performRestore later skips.
        File prefsJson = FileService.recreateEmptyFile(contextService.getDataFile(context.getString(R.string.backup_prefs_file_name)));
        FileService.writeTextToFile(prefsJson, gson.toJson(prefs.getPreferences().getAll()));

        // After writing, only existence is checked, not content. A null from recreateEmptyFile
        // also ends the backup here.
        if (prefsJson == null  ||  !prefsJson.exists() || !prefsJson.isFile()){
            prefsJson = null;
        }

        if (prefsJson == null){
            throw new BackupException("Unable to export the Prefs");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Preparing Backup");
            put("progress", 3);
        }});

        File dbJson = FileService.recreateEmptyFile(contextService.getDataFile(context.getString(R.string.backup_db_file_name)));
        List<TodoListWithTodoTasks> tmpTodoListWithTodoTasks = todoRepository.getAllTodoListsSync();
        List<TodoList> todoLists = new ArrayList<>(tmpTodoListWithTodoTasks.size());
        for (TodoListWithTodoTasks tmp : tmpTodoListWithTodoTasks){
            todoLists.add(tmp.todoList.setTodoTasks(tmp.todoTasks));
        }
        FileService.writeTextToFile(dbJson, gson.toJson(todoLists));

        if (dbJson == null  ||  !dbJson.exists() || !dbJson.isFile()){
            dbJson = null;
        }

        if (dbJson == null){
            throw new BackupException("Unable to export the DB");
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Preparing to Upload");
            put("progress", 4);
        }});
        File zipFile = getBackupFile();
        // Source and target directory are the same data folder, which holds the two JSON files
        // just written.
        File fromDir = new File(contextService.getStorageDir(), contextService.context.getString(R.string.data_folder_name));
        File toDir = fromDir;
        FileService.recreateEmptyFile(zipFile);

        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile))) {
            FileService.addDirectoryToZip(fromDir, toDir, zipOutputStream);
        } catch (Exception ex){
            Log.e(FileService.class.getSimpleName(), Log.getStackTraceString(ex));
            // A partial zip is never uploaded over the good backup on Drive.
            throw new BackupException("Unable to prepare the backup");
        }

        if (!zipFile.exists() || !zipFile.isFile()){
            zipFile = null;
        }

        if (zipFile == null){
            throw new BackupException("Unable to prepare the backup");
        }


        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Uploading Backup");
            put("progress", 5);
        }});

        // uploadedFile stays null until one of the Drive calls below returns, and only that null
        // decides whether the next fallback runs. Each Drive error is logged and only moves on to
        // the next way.
        File file = getBackupFile();
        com.google.api.services.drive.model.File uploadedFile = null;

        // try to re-upload it into the existing id first
        String backupFileId = prefs.getPreferences().getString("backupFileId", null);
        if (backupFileId != null && !backupFileId.isEmpty() && driveService.getFileIfNotTrashed(backupFileId) != null){
            try {
                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                fileMetadata.setName(file.getName());
                // The metadata sets only the name, so update replaces the content and gives the
                // Drive file the local zip's name.
                FileContent mediaContent = new FileContent("application/zip", file);

                uploadedFile = driveService.buildDriveService().files().update(backupFileId, fileMetadata, mediaContent)
                        .execute();
                Log.d(GDriveService.class.getSimpleName(), "File on Drive: " + backupFileId + " : " + uploadedFile.getId());

            } catch (Exception ex){
                Log.e(GDriveService.class.getSimpleName(), Log.getStackTraceString(ex));
            }
        }

        // if that fails, overwrite the file found on drive by the backup file name
        if (uploadedFile == null) {
            file = getBackupFile();
            String searchFileBy = prefs.getBackupFileName();
            // A null or empty backup file name skips the name search and goes straight to creating
            // a new file.
            if (searchFileBy != null && !searchFileBy.isEmpty()) {

                com.google.api.services.drive.model.File gdriveFile = driveService.findFileByName(searchFileBy);
                try {
                    if (gdriveFile != null) {
                        backupFileId = gdriveFile.getId();
                        // The id is saved before the update runs, so it stays saved even if that
                        // update then fails.
                        prefs.putString("backupFileId", gdriveFile.getId());
                        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                        fileMetadata.setName(file.getName());
                        FileContent mediaContent = new FileContent("application/zip", file);

                        uploadedFile = driveService.buildDriveService().files().update(backupFileId, fileMetadata, mediaContent)
                                .execute();
                        Log.d(GDriveService.class.getSimpleName(), "File on Drive: " + backupFileId + " : " + uploadedFile.getId());
                    }
                } catch (Exception ex) {
                    Log.e(GDriveService.class.getSimpleName(), Log.getStackTraceString(ex));
                }
            }

            // if that fails create a new file
            if (uploadedFile == null) {
                file = getBackupFile();
                try {

                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    fileMetadata.setName(file.getName());
                    FileContent mediaContent = new FileContent("application/zip", file);

                    uploadedFile = driveService.buildDriveService().files().create(fileMetadata, mediaContent)
                            .execute();
                } catch (Exception ex) {
                    Log.e(GDriveService.class.getSimpleName(), Log.getStackTraceString(ex));
                    uploadedFile = null;
                }

                // store the new file id in preferences
                if (uploadedFile != null) {
                    prefs.putString("backupFileId", uploadedFile.getId());
                }
            }

            // This is null here only when all three ways failed; a successful first update skips
            // this whole block and goes to cleanup.
            if (uploadedFile == null){
                throw new BackupException("Unable to upload the backup");
            }
        }

        callback.onResult(new HashMapExt<String, Object>(){{
            put("msg", "Cleanup");
            put("progress", 6);
        }});

        // The || chain stops at the first delete that fails, so a failure on the zip leaves both
        // JSON files in the data folder. All three deletes must succeed, or the backup reports
        // failure even though the upload already finished.
        if (!FileService.deleteRecursively(getBackupFile())
                || !FileService.deleteRecursively(contextService.getDataFile( context.getString(R.string.backup_db_file_name)))
                || !FileService.deleteRecursively(contextService.getDataFile( context.getString(R.string.backup_prefs_file_name)))){
            throw new BackupException("Unable to clean the temp files");
        }
    }

}
