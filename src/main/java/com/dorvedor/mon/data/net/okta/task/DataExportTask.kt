/*
 * Posts an empty JSON object to the patient data-export endpoint of the patient portal and parses
 * the reply as a GenericServerResponse. It accepts whatever content parsing produces.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver.Section
import com.dorvedor.mon.data.net.patient.api.UrlResolver.SubSection
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import org.json.JSONObject

/**
 * RMON API Data Export Endpoint
 */

class DataExportTask(callback: ResponseCallback<GenericServerResponse>?, appComponent: AppServices) :
    PatientPortalTask<GenericServerResponse>(PatientPortalCommand.DATA_EXPORT, callback, appComponent) {

    /**
     * The body is always "{}".
     */
    override fun getRequestBody(): String = JSONObject().toString()

    /**
     * addPathSegments splits each section path on "/", so multi-level paths are appended as
     * separate segments. The result is empty when baseUrl cannot be parsed.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.run {
        newBuilder()
            .addPathSegments(Section.PATIENT.path)
            .addPathSegments(SubSection.DATA_EXPORT.path)
            .toString()
    } ?: ""

    override fun parseContent(json: String) = GenericServerResponse.fromJson(json)

    /**
     * Every parsed response is accepted, null included.
     */
    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean = true
}
