/*
 * Drives the two-step Google authorization for Drive access. onSuccess checks the first
 * authorization result: if drive.file is granted, it hands the result straight to driveRunner;
 * otherwise it launches the consent screen and registers a fresh listener. That listener's
 * onResult parses the intent that comes back and gives driveRunner the AuthorizationResult if
 * drive.file was granted, or null otherwise.
 */
package com.talretia.todolist.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.DriveScopes;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.runner.SimpleRunner;

public final class AuthResultListener implements OnSuccessListener, SimpleRunner {
    public final SimpleRunner driveRunner;
    public final Context context;

    /**
     * Both constructors store the same two fields; only the parameter order differs.
     */
    public AuthResultListener(final Context context, final SimpleRunner driveRunner) {
        this.context = context;
        this.driveRunner = driveRunner;
    }

    public AuthResultListener(final SimpleRunner driveRunner, final Context context) {
        this.driveRunner = driveRunner;
        this.context = context;
    }

    @Override
    public void onSuccess(Object authorizationResultCandidate) {
        AuthorizationResult authorizationResult = (AuthorizationResult) authorizationResultCandidate;

        if(authorizationResult.getGrantedScopes().contains(DriveScopes.DRIVE_FILE)) {
            driveRunner.onResult(authorizationResult);
            return;
        }

        // If the scope is missing and no resolution is offered, or if launching throws,
        // driveRunner is not called from this method.
        if (authorizationResult.hasResolution()) {
            try {
                // context must be an ActivityExt, because the consent screen is launched through
                // it and its ActivityResult goes to the new listener's onResult.
                PendingIntent pendingIntent = authorizationResult.getPendingIntent();
                ((ActivityExt)context).launchIntentSender(
                        new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build(),
                        new AuthResultListener(context, driveRunner));
            } catch (Exception e) {
                Log.e("GDriveService", "Couldn't start Authorization UI: ", e);
            }
        }
    }

    @Override
    public void onResult(Object activityResultCandidate) {
        AuthorizationResult authorizationResult = null;

        // A cancelled consent screen can come back with no data, which leaves authorizationResult
        // null so that null is reported.
        Intent data = ((ActivityResult) activityResultCandidate).getData();

        if (data != null) {
            try {
                authorizationResult =
                        Identity.getAuthorizationClient(context).getAuthorizationResultFromIntent(data);
            } catch (Exception e) {
                Log.e("GDriveService", "Couldn't create authorization result: ",  e);
            }
        }

        if(authorizationResult != null && authorizationResult.getGrantedScopes().contains(DriveScopes.DRIVE_FILE)) {
            driveRunner.onResult(authorizationResult);
        } else {
            driveRunner.onResult(null);
        }
    }
}
