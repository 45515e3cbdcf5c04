/*
 * Builds a strong-biometric prompt and routes its outcome to the callbacks given at construction.
 * The storeFingerprint flag is read when a result arrives, not when createPrompt runs, so callers
 * can set it just before showing the prompt. When it is true, success goes to
 * onSuccessStoreFingerPrint and errors go to onCancel. When it is false, success goes to onSuccess
 * and errors are dropped.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.app.Activity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.myair.canada.R
import java.util.concurrent.Executor

class BiometricLoginHelper(
    private val baseActivity: BaseActivity,
    private val onSuccess: () -> Unit,
    private val onSuccessStoreFingerPrint: () -> Unit,
    private val onCancel: () -> Unit
) {

    var storeFingerprint = false

    fun createPromptInfo(): BiometricPrompt.PromptInfo {
        // Confirmation is turned off so that a passive match completes without an extra tap. The
        // negative button text is required, because the builder rejects a biometric-only prompt
        // that has no negative button.
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(baseActivity.getString(R.string.biometric_enable_title))
            .setDescription(baseActivity.getString(R.string.biometric_description))
            .setConfirmationRequired(false)
            .setNegativeButtonText(baseActivity.getString(R.string.sign_out_cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
    }

    fun createPrompt(): BiometricPrompt {
        // Callbacks run on the main thread, so the lambdas may touch views and LiveData directly.
        val executor = ContextCompat.getMainExecutor(baseActivity)
        val biometricPrompt = BiometricPrompt(baseActivity, executor,
                object : BiometricPrompt.AuthenticationCallback() {

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        if (storeFingerprint) {
                            onCancel()
                        }
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)

                        if (storeFingerprint) {
                            onSuccessStoreFingerPrint()
                        } else {
                            onSuccess()
                        }
                    }
                })

        return biometricPrompt
    }

}
