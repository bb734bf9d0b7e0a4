/*
 * Starts an asynchronous Google sign-in through the Credential Manager, asking for a Google ID
 * token tied to the app's server client id and a fresh random nonce. The result goes to
 * SignInCallback, together with both runners.
 */
package com.talretia.todolist.service

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.talretia.todolist.R
import com.talretia.todolist.runner.SimpleRunner

import java.security.SecureRandom

object AuthService {

    @JvmStatic
    fun requestGoogleSignIn(context: Context, signInCallback: SimpleRunner<Any?>, afterSignIn: SimpleRunner<Any?>) {
        val webClient = context.getString(R.string.web_client)
        val credentialManager = CredentialManager.create(context)
        val nonce = generateNonce()
        // Not filtering by authorized accounts offers every Google account on the device;
        // auto-select can pick a single eligible account without a chooser.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(webClient)
            .setAutoSelectEnabled(true)
            .setNonce(nonce)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        // The executor runs each callback immediately on the delivering thread; the
        // CancellationSignal is not kept, so nothing here can cancel the request.
        credentialManager.getCredentialAsync(context, request, CancellationSignal(), { it.run() }, SignInCallback(context, signInCallback, afterSignIn))
    }

    private fun generateNonce(): String {
        // 32 random bytes encode to 43 URL-safe Base64 characters, with no padding or line breaks.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }


}
