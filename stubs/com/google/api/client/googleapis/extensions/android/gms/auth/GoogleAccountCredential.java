/*
 * Stand-in for google-api-client-android's GoogleAccountCredential, whose OAuth token only Google
 * Play services hand out: each request carries the token of the stand-in account
 * (com.talretia.todolist.standin.SignInStandIn), which is the only account it has one for.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.talretia.todolist.standin.SignInStandIn;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private Account selectedAccount;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    /** As the real one, the token is fetched as each request is sent. */
    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(sent -> {
            if (selectedAccount == null || !SignInStandIn.ACCOUNT.equals(selectedAccount.name)) {
                throw new IOException("No token for " + selectedAccount);
            }
            sent.getHeaders().setAuthorization("Bearer " + SignInStandIn.TOKEN);
        });
    }
}
