/*
 * Requests a resend link supplied by the caller and parses the reply as a GenericServerResponse,
 * accepting any content.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ResendChangeEmailTask(
    private val resendLink: String,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(PatientPortalCommand.RESEND_CHANGE_EMAIL, callback, appComponent) {
    /**
     * The link is the whole endpoint and is not joined to baseUrl. It is round-tripped through
     * toHttpUrl, and a link that fails to parse gives an empty string.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(resendLink)?.toString() ?: ""

    override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean = true
}
