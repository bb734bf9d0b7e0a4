/*
 * Stand-in for play-services-auth's AuthorizationRequest (the scopes asked for): see
 * com.talretia.todolist.standin.SignInStandIn.
 */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public final class AuthorizationRequest {

    private final List<Scope> requestedScopes;

    private AuthorizationRequest(List<Scope> requestedScopes) {
        this.requestedScopes = requestedScopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<Scope> getRequestedScopes() {
        return requestedScopes;
    }

    public static final class Builder {
        private List<Scope> requestedScopes;

        /**
         * A null or empty list is kept as given, where play-services-auth's builder throws
         * IllegalArgumentException.
         */
        public Builder setRequestedScopes(List<Scope> requestedScopes) {
            this.requestedScopes = requestedScopes;
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest(requestedScopes);
        }
    }
}
