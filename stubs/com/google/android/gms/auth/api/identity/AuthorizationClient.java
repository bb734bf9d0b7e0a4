/*
 * Stand-in for play-services-auth's AuthorizationClient: it grants the signed-in stand-in account
 * (com.talretia.todolist.standin.SignInStandIn) every scope asked for, without a consent screen.
 */
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class AuthorizationClient {

    public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        List<String> grantedScopes = new ArrayList<>();
        for (Scope scope : request.getRequestedScopes()) {
            grantedScopes.add(scope.getScopeUri());
        }
        return Tasks.forResult(new AuthorizationResult(grantedScopes, null));
    }

    /** The result a consent screen returns holds the granted scopes. */
    public AuthorizationResult getAuthorizationResultFromIntent(Intent data) {
        return new AuthorizationResult(data.getStringArrayListExtra("grantedScopes"), null);
    }
}
