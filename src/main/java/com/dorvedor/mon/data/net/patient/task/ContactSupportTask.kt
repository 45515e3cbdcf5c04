/*
 * Posts a support request to the patient support path and parses a generic server response for the
 * callback. The caller builds the whole request object, and this task only serializes it and picks
 * the endpoint.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ContactSupportTask(
    val supportRequest: ContactSupportRequest,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.CONTACT_MYAIR_SUPPORT, callback, appComponent
) {

    override fun getEndpoint(): String {
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.SUPPORT_REQUEST.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse {
        return GenericServerResponse.fromJson(json)
    }

    /**
     * Any parsed response is accepted, so a failure in its result still reaches the callback as
     * valid content.
     */
    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        return true
    }

    override fun getRequestBody(): String {
        return supportRequest.toJson()
    }
}
