/*
 * Stand-in for play-services-auth's Identity (Google Identity authorization, which only Google Play
 * services answer): see com.talretia.todolist.standin.SignInStandIn.
 */
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {

    private Identity() {
    }

    public static AuthorizationClient getAuthorizationClient(Context context) {
        return new AuthorizationClient();
    }
}
