/*
 * Registers the app with the portal by posting an empty JSON object to the patient
 * register-application path. Authorization uses the token given to the constructor. When content
 * reaches isValidContent, a device preference flag records that registration was sent.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class RegisterApplicationTask(
    private val token: String,
    callback: ResponseCallback<GenericServerResponse>? = null,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(PatientPortalCommand.REGISTER_APPLICATION, callback, appComponent) {

    override fun getAuthToken(): String = token

    /**
     * The body is always the literal "{}".
     */
    override fun getRequestBody(): String? = "{}"

    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.PATIENT.path)
                .addPathSegment(UrlResolver.SubSection.REGISTER_APPLICATION.path)
                .toString()
        } ?: ""

    override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        // Runs for every parsed response, including null. Whenever this hook is reached the flag
        // is set to true, and the method never rejects content.
        appComponent.deviceSettings.putBoolean("com.dorvedor.mon.app.preferences.is_app_registration_sent", true)
        return true
    }
}
