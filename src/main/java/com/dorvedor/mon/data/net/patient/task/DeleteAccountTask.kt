/*
 * Sends the password and optional feedback to the patient delete-account path and parses a generic
 * server response. If the server confirms success, the task removes the stored logged-in user from
 * device settings.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.DeleteAccountRequest
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class DeleteAccountTask(
    val password: String,
    val feedback: String,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.DELETE_ACCOUNT, callback, appComponent
) {
    /**
     * Read once when the task is built, before the request runs, so the user cleared later is the
     * one logged in at construction time.
     */
    val userEmail: String? = appComponent.syncController.getLastLoggedInUser()

    override fun getEndpoint(): String {
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.PATIENT.path)
            ?.addPathSegment(UrlResolver.SubSection.DELETE_ACCOUNT.path)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): GenericServerResponse {
        return GenericServerResponse.fromJson(json)
    }

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean {
        // Clears the user only when the result reports success and an email was captured.
        // Otherwise nothing changes locally. Either way the method returns true.
        if (contentResponse?.result?.success == true && userEmail != null) {
            appComponent.deviceSettings.clearLoggedInUser(userEmail)
        }
        return true
    }

    override fun getRequestBody(): String {
        // Password and feedback are sent together in one DeleteAccountRequest.
        return DeleteAccountRequest(password, feedback).toJson()
    }
}
