/*
 * Stand-in for play-services-auth's AuthorizationResult: the granted scopes, or a consent screen to
 * show first: see com.talretia.todolist.standin.SignInStandIn.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

import java.util.List;

public final class AuthorizationResult {

    private final List<String> grantedScopes;
    private final PendingIntent pendingIntent;

    public AuthorizationResult(List<String> grantedScopes, PendingIntent pendingIntent) {
        this.grantedScopes = grantedScopes;
        this.pendingIntent = pendingIntent;
    }

    public List<String> getGrantedScopes() {
        return grantedScopes;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public boolean hasResolution() {
        return pendingIntent != null;
    }
}
