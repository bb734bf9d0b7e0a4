/*
 * Stand-in for the Google sign-in service (the Google account provider of Credential Manager, which
 * only Google Play services or the system's credential service answer). It signs in one account,
 * without a screen. androidx.credentials takes it from the manifest (CREDENTIAL_PROVIDER_KEY) where
 * the device has no system credential service; Robolectric's answers nothing, so a test turns it
 * off. Identity and GoogleAccountCredential beside it in stubs/ grant this account the scopes asked
 * for and its token.
 */
package com.talretia.todolist.standin;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public final class SignInStandIn implements CredentialProvider {

    public static final String ACCOUNT = "todo.user@example.com";
    public static final String TOKEN = "stand-in-token";

    public SignInStandIn(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder().setId(ACCOUNT).setIdToken(TOKEN).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Google accounts are not created here")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
