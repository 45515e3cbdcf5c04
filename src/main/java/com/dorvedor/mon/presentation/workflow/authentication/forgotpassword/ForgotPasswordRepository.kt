/*
 * Runs at most one reset request at a time on the network executor. Each request gets a fresh
 * token object that its callback carries. onServerResponse compares that token by identity with
 * the current one and drops any mismatch, so replies that arrive after resetAdditionalFields nulls
 * the token are ignored. The inherited isLoading flag blocks new calls until the matching response
 * clears it.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.ForgotPasswordTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ForgotPasswordRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {

    var callback: ResponseCallback<GenericServerResponse>? = null

    private var requestToken: Any? = null

    private fun onServerResponse(token: Any?, response: RMONResponse<GenericServerResponse>) {
        if (token !== requestToken) {
            return
        }
        isLoading = false
        callback?.onResponse(response)
    }

    fun requestReset(username: String) {
        // A second call while one is in flight is ignored; it is not queued.
        if (isLoading) {
            return
        }
        isLoading = true

        val reqToken = Any()
        requestToken = reqToken

        // This local shadows the callback field; the field is read only inside onServerResponse.
        val callback = ResponseCallback<GenericServerResponse> { onServerResponse(reqToken, it) }
        appExecutors.networkIO.execute(ForgotPasswordTask(username, callback))
    }

    /**
     * Nulling the token makes any in-flight response fail the identity check.
     */
    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
        requestToken = null
    }

}
