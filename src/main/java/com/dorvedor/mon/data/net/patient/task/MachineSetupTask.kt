/*
 * Fetches machine-setup steps for a device type and wraps them in a MachineSetupResponse. Unlike
 * the other tasks, it overrides sendRequest. It issues a GET itself, or reads a bundled JSON asset
 * when simulated sync is enabled. Then it runs parseContent, which builds the result block from
 * the steps because the reply has no result of its own. HTTP failures and parse exceptions both
 * become a failed response carrying the HTTP code and raw body.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.http.HttpResponse
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.MachineSetupResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings

class MachineSetupTask(
    val deviceType: String,
    callback: ResponseCallback<MachineSetupResponse>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<MachineSetupResponse>(
    PatientPortalCommand.GET_MACHINE_SETUP, callback, appComponent
) {

    override fun getEndpoint(): String {
        // The base URL comes from the command's own baseUrl() rather than the inherited baseUrl,
        // and deviceType goes in as a query parameter under the equipment section.
        return UrlUtils.toHttpUrl(PatientPortalCommand.GET_MACHINE_SETUP.baseUrl())?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.EQUIPMENT.path)
            ?.addPathSegment(UrlResolver.SubSection.GET_MACHINE_SETUP.path)
            ?.addQueryParameter(UrlResolver.Params.MACHINE_DEVICE_PARAM.param, deviceType.toString())
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): MachineSetupResponse {
        val machineSetup = MachineSetupResponse.Entity.MachineSetup.fromJson(json)
        // Success is derived from the steps. For example, a setup with zero steps gives success
        // false, with the INTERNAL_SERVER_ERROR type and code filled in. With one or more steps,
        // both fields are empty strings.
        val isSuccess = machineSetup.steps.isNotEmpty()
        val error = ResponseError.INTERNAL_SERVER_ERROR
        return MachineSetupResponse(
            entity = MachineSetupResponse.Entity(machineSetup),
            result = GenericServerResponse.Result(
                success = isSuccess,
                errorType = if (isSuccess) "" else error.errorType.typeName,
                errorCode = if (isSuccess) "" else error.stringErrorCode,
                localizedError = null
            )
        )
    }

    override fun isValidContent(contentResponse: MachineSetupResponse?): Boolean {
        // Only a result marked successful counts as valid, so an empty step list is rejected.
        return contentResponse?.result?.success == true
    }

    public override fun sendRequest(): RMONResponse<MachineSetupResponse> {

        // With simulated sync on, no network call is made: a fixed asset file stands in as a
        // successful reply with response code 0.
        val response = if (!AppSettings.isSimulatedSyncEnabled) {
            // GET with no body and an empty map as the last argument.
            appComponent.httpConnector.sendJson(getEndpoint(), Verb.GET, null, emptyMap())
        } else {
            HttpResponse(true, 0, FileUtils.readAssetAsString(RMONApplication.getInstance(), "MachineSetup/MachineSetupAS11.json"))
        }

        if (!response.isSuccess) {
            return errorResponse(response)
        }

        try {
            // If the body is null, !! throws, and a JSON parse error also throws. Both are caught
            // below and turned into errorResponse.
            return RMONResponse.successResponse(parseContent(response.response!!))
        } catch (ex: Exception) {
            return errorResponse(response)
        }
    }

    /**
     * Builds an unsuccessful RMONResponse with the connector's response code, an empty string, and
     * the raw body (or an empty string when it is null).
     */
    fun errorResponse(httpConnectorResponse: HttpResponse): RMONResponse<MachineSetupResponse> {
        return RMONResponse(
            false, httpConnectorResponse.responseCode, "",
            httpConnectorResponse.response ?: "",
            null
        )
    }
}
