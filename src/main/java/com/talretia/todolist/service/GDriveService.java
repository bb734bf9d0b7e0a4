/*
 * Handles Google Drive access for backups. requestDriveAuthorization asks the Identity API for the
 * drive.file scope and reports the outcome to a SimpleRunner through AuthResultListener or
 * RunnerCallback. The instance methods share a lazily built Drive client, which needs prefs and
 * context set and a backupAccount preference. Without that account buildDriveService returns null,
 * and both lookups then return null.
 */
package com.talretia.todolist.service;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.Prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GDriveService {
    private static final String LOG = "GDriveService";

    public Prefs prefs;
    public Context context;
    public Drive driveService;

    /**
     * A success can still lack the scope, in which case AuthResultListener may launch the consent
     * screen. A task failure is logged and passes null to driveAuthRunner.
     */
    public static void requestDriveAuthorization(Context context, SimpleRunner driveAuthRunner) {
        AuthorizationRequest authorizationRequest = AuthorizationRequest.builder().setRequestedScopes(Arrays.asList(new Scope(DriveScopes.DRIVE_FILE))).build();

        Identity.getAuthorizationClient(context)
                .authorize(authorizationRequest)
                .addOnSuccessListener(new AuthResultListener(driveAuthRunner, context))
                .addOnFailureListener(new RunnerCallback(driveAuthRunner, 0));
    }

    /**
     * Lists non-trashed files with the given name, fetching only id, name and trashed. Returns the
     * first file whose name equals fileName exactly, or null when nothing matches or any error
     * occurs, including a missing account.
     */
    public final File findFileByName(String fileName) {
        // Quotes and backslashes are escaped so the name cannot alter the Drive query
        String query = "name = '" + String.valueOf(fileName).replace("\\", "\\\\").replace("'", "\\'") + "'";

        if(query != null && !query.isEmpty()) {
            query = query + " and trashed=false";
        } else {
            query = "trashed=false";
        }

        List<File> result = null;

        try {
            result = buildDriveService()
                    .files()
                    .list()
                    .setQ(query)
                    .setFields("files(id, name, trashed)").execute()
                    .getFiles();
        } catch (Exception e) {
            Log.e(LOG, Log.getStackTraceString(e));
        }

        File resultFile = null;

        if(result != null && !result.isEmpty()) {
            for (File file : result) {
                if(file.getName().equals(fileName)) {
                    resultFile = file;
                    break;
                }
            }
        }

        return resultFile;
    }

    /**
     * The client is cached in driveService after the first build. The stored account is only
     * checked for being non-empty, so the cached client keeps the account it was built with. The
     * drive.root.url system property can override the root URL.
     */
    public final Drive buildDriveService() {
        String backupAccount = prefs.getPreferences().getString("backupAccount", null);
        if(backupAccount != null && !backupAccount.isEmpty()) {
            if(driveService != null) {
                return driveService;
            }

            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    context,
                    Collections.singleton(DriveScopes.DRIVE_FILE)
            );

            Account acc = new Account(prefs.getPreferences().getString("backupAccount", null), "com.google");
            credential.setSelectedAccount(acc);

            // A DispatchConsumer wrapping the credential is passed as the request initializer for
            // every Drive request.
            driveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new DispatchConsumer(credential, 1))
                    .setApplicationName(context.getPackageName())
                    .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                    .build();

            return driveService;
        }

        return null;
    }

    /**
     * Only the trashed field is requested, so the returned File carries no other metadata. Null
     * means the file is trashed or missing, the call failed, or no account is set.
     */
    public final File getFileIfNotTrashed(String fileId) {
        File resultFile = null;

        try {
            resultFile = buildDriveService().files().get(fileId).setFields("trashed").execute();

            if(resultFile != null) {
                if(resultFile.getTrashed()) {
                    resultFile = null;
                }
            }
        } catch (Exception e) {
            Log.e(LOG, Log.getStackTraceString(e));
            resultFile = null;
        }

        return resultFile;
    }
}
