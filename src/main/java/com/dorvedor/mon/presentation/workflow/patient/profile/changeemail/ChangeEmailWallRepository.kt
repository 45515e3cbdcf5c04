/*
 * Sends the resend-change-email-link request on the network executor and allows only one at a time
 * through isLoading. Each call tags its request with a fresh token object, and the response is
 * delivered only while that token is still the current one. resetAdditionalFields clears the
 * token, so a response that arrives afterwards is dropped.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.ResendChangeEmailTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ChangeEmailWallRepository @JvmOverloads constructor(
        appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent) {

    private var requestToken: Any? = null

    fun resendChangeEmailLink(resendLink: String, callback: ResponseCallback<GenericServerResponse>? = null) {
        // A call made while a request is pending returns silently, and its callback is never
        // invoked.
        if (isLoading) {
            return
        }

        isLoading = true

        // Matching is by object identity, so each call's token differs from every earlier one.
        val requestToken = Object()
        this.requestToken = requestToken

        // Only the response of the latest request is delivered
        val responseCallback = ResponseCallback<GenericServerResponse> { response ->
            if (requestToken != this.requestToken) return@ResponseCallback
            isLoading = false
            callback?.onResponse(response)
        }

        appExecutors.networkIO.execute(ResendChangeEmailTask(resendLink, responseCallback))
    }

    override fun resetAdditionalFields() {
        requestToken = null
    }
}
