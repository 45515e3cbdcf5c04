/*
 * Posts an empty JSON object to the patient accept-policies path of the portal and passes the
 * parsed generic response to the callback. The base task runs the request, and this subclass
 * supplies the endpoint, body and parsing.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices

class AcceptPoliciesTask(
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.ACCEPT_POLICIES, callback, appComponent
) {

    override fun getEndpoint(): String {
        // If toHttpUrl returns null for baseUrl, the safe-call chain yields null and the endpoint
        // becomes an empty string.
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.ACCEPT_POLICIES.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse {
        return GenericServerResponse.fromJson(json)
    }

    /**
     * Any parsed result counts as valid, including one whose result reports failure.
     */
    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        return true
    }

    override fun getRequestBody(): String {
        return "{}"
    }
}
