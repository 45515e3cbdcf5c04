/*
 * Sends a forgot-password request for a user name and parses a generic server response. Validation
 * also resets saved fingerprint auth for that user, so a reset password cannot be bypassed by an
 * old fingerprint login.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.ForgotPasswordRequest
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Locale

class ForgotPasswordTask(
    val username: String,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.FORGOT_PASSWORD, callback, appComponent
) {

    override fun getEndpoint(): String {
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.FORGOT_PASSWORD.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse {
        return GenericServerResponse.fromJson(json)
    }

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        // Lowercasing with Locale.ENGLISH keeps the hash key the same on every device locale, so
        // the Turkish dotted and dotless i cannot produce a different key. This runs whatever the
        // response says.
        appComponent.deviceSettings.resetFingerprintAuth(username.lowercase(Locale.ENGLISH).hashCode())
        return true
    }

    override fun getRequestBody(): String {
        // The body carries only the user name as entered, not lowercased.
        return ForgotPasswordRequest(username).toJson()
    }
}
