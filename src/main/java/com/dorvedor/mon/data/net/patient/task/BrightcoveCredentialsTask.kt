/*
 * Requests Brightcove credentials from the patient section of the portal and parses the reply into
 * a BrightcoveCredentialsResponse for the callback. The subclass adds no request body and no
 * checks of its own beyond parsing.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.BrightcoveCredentialsResponse
import com.dorvedor.mon.factory.AppServices

class BrightcoveCredentialsTask(
    appComponent: AppServices,
    callback: ResponseCallback<BrightcoveCredentialsResponse>
) : PatientPortalTask<BrightcoveCredentialsResponse>(
    PatientPortalCommand.GET_BRIGHTCOVE_CREDENTIALS, callback, appComponent
) {

    override fun getEndpoint(): String {
        // The URL is baseUrl plus the patient section and the credentials subsection, or an empty
        // string when baseUrl cannot be turned into an HTTP URL.
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.BRIGHTCOVE_CREDENTIALS.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): BrightcoveCredentialsResponse {
        return BrightcoveCredentialsResponse.fromJson(json)
    }

    /**
     * Accepts every parsed response, so checking the credentials is left to whoever receives it.
     */
    override fun isValidContent(contentResponse: BrightcoveCredentialsResponse?): Boolean {
        return true
    }
}
