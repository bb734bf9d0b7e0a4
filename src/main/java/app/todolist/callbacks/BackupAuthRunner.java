/*
 * Handles the two callbacks that follow a backup request from a preference: a permission result
 * and an authorization result. When every requested permission is granted it calls the
 * preference's startBackup. When the authorization result includes the Drive file scope it
 * schedules a one-time backup. Any other outcome re-enables the preference's button, and a failed
 * authorization also shows a short toast.
 */
package app.todolist.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.widget.preference.BackupStarterPreference;
import com.talretia.todolist.worker.BackupWorker;

import java.util.Map;

public final class BackupAuthRunner implements PermissionRunner, SimpleRunner {
    public final BackupStarterPreference preference;

    /**
     * @param preference
     * This is used for runner when grant permission and authorization for backup is done
     **/
    public BackupAuthRunner(BackupStarterPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onResult(Object result) {
        // A null result reaches the else branch, so the button is re-enabled.
        AuthorizationResult authorizationResult = (AuthorizationResult) result;
        Context context = preference.getContext();
        if(authorizationResult!=null && authorizationResult.getGrantedScopes().contains("https://www.googleapis.com/auth/drive.file")){
            BackupWorker.runOneTimeBackup(context,1);
        }else{
            preference.button.setEnabled(true);
            Toast.makeText(context,"No Access to Gdrive",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> result) {
        // containsValue(false) is false for an empty map, so an empty result also starts the
        // backup.
        if(!result.containsValue(false)){
            preference.startBackup();
        }else{
            preference.button.setEnabled(true);
        }
    }
}
