/*
 * Sends a change-email request for the patient and parses the reply into a ChangeEmailResponse for
 * the callback. The new address is held on the task and serialized only when the base class asks
 * for the request body.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.ChangeEmailRequest
import com.dorvedor.mon.data.objects.ChangeEmailResponse
import com.dorvedor.mon.factory.AppServices

class ChangeEmailTask(
    val newEmail: String,
    callback: ResponseCallback<ChangeEmailResponse>?,
    appComponent: AppServices
) : PatientPortalTask<ChangeEmailResponse>(
    PatientPortalCommand.CHANGE_EMAIL, callback, appComponent
) {

    override fun getEndpoint(): String {
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.CHANGE_EMAIL.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): ChangeEmailResponse {
        return ChangeEmailResponse.fromJson(json)
    }

    /**
     * Always true, so a reply that reports failure is still handed on as valid content.
     */
    override fun isValidContent(contentResponse: ChangeEmailResponse?): Boolean {
        return true
    }

    override fun getRequestBody(): String {
        // Wraps the address in a ChangeEmailRequest and serializes it to JSON.
        return ChangeEmailRequest(newEmail).toJson()
    }
}
