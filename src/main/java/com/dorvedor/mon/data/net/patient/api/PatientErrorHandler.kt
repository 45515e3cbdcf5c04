/*
 * Turns a failed RMONResponse into feedback on a BaseActivity. handleError resolves the response's
 * codes to a ResponseError and either shows a patient error dialog, claims the error silently, or
 * returns false so the caller can handle it. The companion functions build the user-facing text.
 * resolveErrorMessage prefers the string resource mapped to the error and falls back to the
 * server's own message. showServerErrorDialog picks between a server-error text and a no-network
 * text.
 */
package com.dorvedor.mon.data.net.patient.api

import android.content.Context
import android.content.DialogInterface
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PatientErrorHandler(private val baseActivity: BaseActivity, private val mResponse: RMONResponse<*>?) {
    fun dismissProgress() {
        // The dialog is dismissed and the field cleared, so later calls find no progress dialog to
        // dismiss twice.
        baseActivity.progress?.dismiss()
        baseActivity.progress = null
    }

    /**
     * True means the error was dealt with here. A null response, or codes resolve does not map,
     * yield false.
     */
    fun handleError(onDismissListener: DialogInterface.OnDismissListener? = null): Boolean {
        if (mResponse == null) {
            return false
        }
        val error: ResponseError? = ResponseError.resolve(mResponse.errorCode, mResponse.stringErrorCode)
        // This return and the APP_DEPRECATED one come before dismissProgress, so any progress
        // dialog stays open for these two errors.
        if (error === ResponseError.POLICY_NOT_ACCEPTED) {
            return true
        }

        if (error === ResponseError.APP_DEPRECATED) {
            return true
        }

        dismissProgress()
        if (error === ResponseError.SSL_PIN_VALIDATION) {
            baseActivity.showSslErrorDialog(onDismissListener)
            return true
        }

        // Here the progress dialog is closed but no dialog is shown, and the error still counts as
        // handled.
        if (error === ResponseError.EQUIPMENT_NOT_ASSIGNED || error === ResponseError.SURVEY_PENDING) {
            return true
        }

        if (error === ResponseError.SERVICE_UNAVAILABLE) {
            // This branch ignores overridesGeneralPatientPortalErrorHandling, so the dialog
            // appears even on activities that opt out of the general branch below. `error!!`
            // cannot fail because error equals a non-null constant.
            baseActivity.showPatientErrorDialog(
                resolveErrorMessage(
                    baseActivity,
                    error!!.errorType!!.httpCode,
                    error.stringErrorCode,
                    mResponse.errorMessage
                ), onDismissListener
            )
            return true
        }

        // Activities that override general handling, unmapped codes and errors with no errorType
        // fall through to false. The message is rebuilt from the error's httpCode rather than the
        // response's raw errorCode.
        if (!baseActivity.overridesGeneralPatientPortalErrorHandling() && error != null && error.errorType != null) {
            baseActivity.showPatientErrorDialog(
                resolveErrorMessage(
                    baseActivity,
                    error.errorType!!.httpCode,
                    error.stringErrorCode,
                    mResponse.errorMessage
                ),
                onDismissListener
            )
            return true
        }
        return false
    }

    companion object {
        fun resolveErrorMessage(
            context: Context,
            errorCode: Int,
            stringErrorCode: String,
            errorMessage: String
        ): String {
            // A null error or a stringId of 0 both lead to the fallback branch below. Otherwise
            // the mapped string resource wins over any server text.
            val error: ResponseError? = ResponseError.resolve(errorCode, stringErrorCode)
            val messageId = error?.stringId ?: 0
            var errorMessage = errorMessage

            return if (messageId != 0) {
                context.getString(messageId)
            } else {
                // The JSON check runs first, so a message like {"a":1} becomes unknown_error
                // instead of showing raw JSON. An empty string is not valid JSON and reaches the
                // emptiness check.
                if (isJsonValid(errorMessage)) {
                    errorMessage = context.getString(R.string.unknown_error)
                } else if (errorMessage.isEmpty()) {
                    errorMessage = context.getString(R.string.general_patient_portal_server_error)
                }
                errorMessage
            }
        }

        fun resolveResponseMessage(
            context: Context,
            errorResponse: RMONResponse<*>
        ): String {
            return resolveErrorMessage(
                context,
                errorResponse.errorCode,
                errorResponse.stringErrorCode,
                errorResponse.errorMessage
            )
        }

        val defaultServerErrorMessage: String
            get() {
                // Network availability is checked on every read, so the text reflects connectivity
                // at the moment the dialog is built.
                return if (RMONApplication.requireFactory().netUtil.isNetworkAvailable()) {
                    RMONApplication.getInstance().resources.getString(R.string.general_patient_portal_server_error)
                } else {
                    RMONApplication.getInstance().resources.getString(
                        R.string.network_not_reachable_patient_portal_server_error
                    )
                }
            }

        fun showServerErrorDialog(baseActivity: BaseActivity) {
            // For a finishing activity nothing happens, and even the progress dialog is left as it
            // is.
            if (baseActivity.isFinishing) {
                return
            }
            baseActivity.progress?.dismiss()
            baseActivity.progress = null
            if (!baseActivity.overridesGeneralPatientPortalErrorHandling()) {
                baseActivity.showPatientErrorDialog(defaultServerErrorMessage)
            }
        }

        /**
         * Returns true if the text parses as either a JSON object or a JSON array, and false only
         * when both parsers throw.
         */
        fun isJsonValid(json: String): Boolean {
            try {
                JSONObject(json)
            } catch (e: JSONException) {
                try {
                    JSONArray(json)
                } catch (e1: JSONException) {
                    return false
                }
            }
            return true
        }
    }
}
