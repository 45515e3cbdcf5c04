/*
 * Asks the portal to validate a device by posting its serial, optional device number, type and
 * Bluetooth state to the patient validate-device path. Every parsed reply is accepted.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.ValidateDeviceRequest
import com.dorvedor.mon.data.objects.ValidateDeviceResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.FgDeviceType

/**
 * isBtConnected has a default value but comes before callback, which has none. Callers can omit it
 * only by passing callback as a named argument.
 */
class ValidateDeviceTask(
    private val serial: String,
    private val deviceNumber: String?,
    private val deviceType: FgDeviceType,
    private val isBtConnected: Boolean = false,
    callback: ResponseCallback<ValidateDeviceResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<ValidateDeviceResponse>(PatientPortalCommand.VALIDATE_DEVICE, callback, appComponent) {

    /**
     * deviceType is sent as its enum constant name, and deviceNumber may be null.
     */
    override fun getRequestBody(): String? = ValidateDeviceRequest(
        serial,
        deviceNumber,
        deviceType.name,
        isBtConnected
    ).toJson()

    /**
     * The path is baseUrl plus the patient section plus the validate-device subsection. A baseUrl
     * that fails to parse gives an empty endpoint.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.PATIENT.path)
                .addPathSegment(UrlResolver.SubSection.VALIDATE_DEVICE.path)
                .toString()
        } ?: ""

    override fun parseContent(json: String): ValidateDeviceResponse = ValidateDeviceResponse.fromJson(json)

    override fun isValidContent(contentResponse: ValidateDeviceResponse?): Boolean = true
}
