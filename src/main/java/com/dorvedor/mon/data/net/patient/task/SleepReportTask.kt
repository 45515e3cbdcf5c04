/*
 * Requests the patient summary report and parses the reply into a FileDataResponse for the
 * callback. The base task sends the request, and this subclass supplies only the endpoint and
 * parsing.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.FileDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class SleepReportTask(
    callback: ResponseCallback<FileDataResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<FileDataResponse>(
    PatientPortalCommand.SLEEP_REPORT, callback, appComponent
) {

    override fun getEndpoint(): String {
        // The path is the patient section followed by the summary-report subsection, with no query
        // parameters. It becomes an empty string if baseUrl cannot be parsed.
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.SUMMARY_REPORT.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): FileDataResponse {
        return FileDataResponse.fromJson(json)
    }

    /**
     * Every parsed response is accepted, so an empty or failed report is left for the callback to
     * detect.
     */
    override fun isValidContent(contentResponse: FileDataResponse?): Boolean {
        return true
    }
}
