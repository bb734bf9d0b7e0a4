/*
 * Reads a sign-in or authorization result for an account preference, and the mode chosen at
 * construction decides how the result is read. In mode 0 the result is treated as a Google ID
 * credential, and its id is stored under the preference's key. The summary then shows the stored
 * id, or "Not Set", and the activity leaves fullscreen when no credential arrived. Every other
 * mode only leaves fullscreen.
 */
package app.todolist.callbacks;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.widget.preference.AccountPreference;

public final class SignInResultRunner implements SimpleRunner {
    public final AccountPreference preference;
    public final int mode;

    public SignInResultRunner(AccountPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final void onResult(Object result) {
        switch (mode){
            case 0 -> {
                GoogleIdTokenCredential credential = (GoogleIdTokenCredential) result;
                // A null credential leaves the stored id as it is.
                if(credential!=null) preference.getSharedPreferences().edit().putString(preference.getKey(), credential.getId()).apply();
                // The summary is read back from storage, so a null credential still shows the
                // previously saved id.
                String currentId = preference.getSharedPreferences().getString(preference.getKey(), null);
                // An empty stored id is shown the same way as a missing one.
                if(currentId==null || currentId.isEmpty()){
                    currentId = "Not Set";
                }

                preference.setSummary(currentId);
                if(credential==null){
                    ((ActivityExt) preference.settingsFragment.getActivity()).setFullscreen(false);
                }
            }
            default -> {
                AuthorizationResult authorizationResult = (AuthorizationResult) result;
                ((ActivityExt) preference.settingsFragment.getActivity()).setFullscreen(false);
            }
        }

    }
}
