/*
 * Sends the old and new passwords to the patient change-password path and parses a generic server
 * response. When validation runs, the task also clears the saved fingerprint login for this user,
 * so that login cannot keep working after the password changes.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.ChangePasswordRequest
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ChangePasswordTask(
    val userName: String,
    val oldPassword: String,
    val newPassword: String,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.CHANGE_PASSWORD, callback, appComponent
) {

    override fun getEndpoint(): String {
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.CHANGE_PASSWORD.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse {
        return GenericServerResponse.fromJson(json)
    }

    /**
     * Validation has a side effect: it resets fingerprint auth under the hash of the lowercased
     * user name, so "Alice" and "alice" share one key. It does this whether or not the response
     * reports success, then always returns true.
     */
    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        appComponent.deviceSettings.resetFingerprintAuth(userName.lowercase().hashCode())
        return true
    }

    override fun getRequestBody(): String {
        // Only the two passwords go into the body; userName is used solely for the fingerprint
        // key.
        return ChangePasswordRequest(oldPassword, newPassword).toJson()
    }
}
