/*
 * Settings row for the account. When attached it shows the stored value as its summary, or "Not
 * Set" when nothing is stored. A tap switches the hosting activity to fullscreen and starts
 * sign-in, passing two SignInResultRunner objects built with modes 0 and 1 as the success and
 * failure callbacks. settingsFragment must be assigned before the first tap, and its activity must
 * implement ActivityExt, or the cast fails.
 */
package com.talretia.todolist.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.talretia.todolist.SettingsFragment;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.service.AuthService;

import app.todolist.callbacks.SignInResultRunner;

public class AccountPreference extends Preference {
    public SettingsFragment settingsFragment;

    public AccountPreference(@NonNull Context context) {
        super(context, null);
    }

    public AccountPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public AccountPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        // A null default means a never-stored value and an empty string both show "Not Set".
        String userEmail = getPersistedString(null);
        setSummary(userEmail == null || userEmail.isEmpty() ? "Not Set" : userEmail);
    }

    @Override public final void onClick(){
        ((ActivityExt)  settingsFragment.getActivity()).setFullscreen(true);
        var onSuccess = new SignInResultRunner(this, 0);
        var onFailure =  new SignInResultRunner(this, 1);
        AuthService.requestGoogleSignIn(getContext(), onSuccess, onFailure);
    }
}
