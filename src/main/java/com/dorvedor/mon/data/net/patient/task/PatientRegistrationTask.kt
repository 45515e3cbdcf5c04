/*
 * Registers a patient by posting a JSON body built from the patient info and the optional health
 * profile to the portal's patient registration path. The overrides supply the body, endpoint and
 * parser, and this task never rejects the returned content.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.HealthProfile
import com.dorvedor.mon.data.objects.PatientInfo
import com.dorvedor.mon.data.objects.RegisterPatientInfoRequest
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class PatientRegistrationTask(
    private val patientInfo: PatientInfo,
    private val healthProfile: HealthProfile?,
    callback: ResponseCallback<RegisterPatientInfoResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<RegisterPatientInfoResponse>(PatientPortalCommand.PATIENT_REGISTRATION, callback, appComponent) {

    /**
     * healthProfile may be null; it is passed straight to RegisterPatientInfoRequest, which does
     * the serialization.
     */
    override fun getRequestBody(): String? = RegisterPatientInfoRequest(patientInfo, healthProfile).toJson()

    /**
     * The path is baseUrl, then the patient section, then the registration subsection, with no
     * query parameters. A baseUrl that fails to parse gives an empty string.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.PATIENT.path)
                .addPathSegment(UrlResolver.SubSection.PATIENT_REGISTRATION.path)
                .toString()
        } ?: ""

    override fun parseContent(json: String): RegisterPatientInfoResponse = RegisterPatientInfoResponse.fromJson(json)

    /**
     * Returns true for any parsed value, including null, so this hook never rejects a response.
     */
    override fun isValidContent(contentResponse: RegisterPatientInfoResponse?): Boolean = true
}
