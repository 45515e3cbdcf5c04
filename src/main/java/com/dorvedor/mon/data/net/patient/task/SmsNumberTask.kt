/*
 * Supplies the PatientPortalTask hooks for the SMS number command: the endpoint, the request body
 * taken from the given payload, and the parsing of the reply into GenericServerResponse, the type
 * the callback receives. One class serves every step, and subSection alone picks the endpoint.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices

/**
 * Posts one step of the SMS number change (send a code, check it, update the number) to its
 * patient endpoint, base/Patient/<subSection>. Not a singleton task: a checked code starts the
 * number update while the check's task may still hold the command's tag.
 */
class SmsNumberTask(
    private val subSection: UrlResolver.SubSection,
    private val body: JsonSerializable,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices
) : PatientPortalTask<GenericServerResponse>(PatientPortalCommand.SMS_NUMBER, callback, appComponent, false) {

    /**
     * The patient section and then the subsection are appended as separate path segments, after
     * whatever path baseUrl already has.
     */
    override fun getEndpoint(): String {
        // An unparseable baseUrl yields "" instead.
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(subSection.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)

    /**
     * A parsed failure result is still returned as content.
     */
    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean = true

    /**
     * The payload is serialized on each call, so the body reflects the payload object at send
     * time.
     */
    override fun getRequestBody(): String = body.toJson()
}
