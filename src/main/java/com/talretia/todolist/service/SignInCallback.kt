/*
 * Handles the Credential Manager result of a Google sign-in. On success it turns the credential
 * into a Google ID token credential, reports it, and then starts Drive authorization. On failure
 * it logs the error and reports null.
 */
package com.talretia.todolist.service

import android.content.Context
import android.util.Log

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.talretia.todolist.runner.SimpleRunner

class SignInCallback(
    val context: Context,
    val signInCallback: SimpleRunner<Any?>,
    val afterSignIn: SimpleRunner<Any?>
) : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    override fun onResult(result: GetCredentialResponse) {
        val credential = result.credential

        val extras = credential.data
        extras?.keySet()?.let { keys ->
            for (key in keys) {
                // values hold the ID token and account data, so only their presence is logged
                Log.d("AuthService", "$key : ${if (extras.get(key) != null) "<redacted>" else "NULL"}")
            }
        }
        val googleIdTokenCredential = GoogleIdTokenCredential
            .createFrom(credential.data)
        // The sign-in runner is called before Drive authorization starts, and afterSignIn is
        // passed on to that later step.
        signInCallback.onResult(googleIdTokenCredential)
        GDriveService.requestDriveAuthorization(context, afterSignIn)

    }

    override fun onError(e: GetCredentialException) {
        Log.e("AuthService", Log.getStackTraceString(e))
        // Callers receive null for every failure, cancellation included.
        signInCallback.onResult(null)
    }
}
