/*
 * Reports the result of clearing stored credentials: success shows a 'Signed out' toast, and an
 * error gives no feedback.
 */
package com.talretia.todolist.service

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.ClearCredentialException

import com.talretia.todolist.util.GlobalIns

class SignOutCallback : CredentialManagerCallback<Void?, ClearCredentialException> {
    override fun onResult(result: Void?) {
        GlobalIns.getInstance().showToast(null, "Signed out")
    }

    override fun onError(e: ClearCredentialException) {

    }
}
