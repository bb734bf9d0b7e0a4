/*
 * Receives results for the restore screen, either as a permission callback or as a general result,
 * with the mode fixed at construction. Mode 2 handles a Google ID credential, and every other mode
 * hands an authorization result to the fragment.
 */
package com.talretia.todolist;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.runner.SimpleRunner;

import java.util.Map;

public final class DataRestoreRunner implements PermissionRunner, SimpleRunner{

    public final int mode;
    public final DataRestoreFragment fragment;

    public DataRestoreRunner(DataRestoreFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> permissions) {
        // Starts the restore only if no permission was denied; an empty map also passes this
        // check.
        if(!permissions.containsValue(false)){
            fragment.startRestore();
        }
    }

    @Override
    public void onResult(Object result) {
        if(mode == 2) {
            // Stores the credential's id under "backupAccount"; a null result only turns
            // fullscreen off.
            if(result != null) {fragment.prefs.putPreference("backupAccount", ((GoogleIdTokenCredential)result).getId(), true);}
            if(result == null) {((ActivityExt) fragment.requireActivity()).setFullscreen(false);}
        }else if(mode == 1) {
            fragment.onAuthResult((AuthorizationResult) result);
        }else {
            fragment.onAuthResult((AuthorizationResult) result);
        }
    }
}
