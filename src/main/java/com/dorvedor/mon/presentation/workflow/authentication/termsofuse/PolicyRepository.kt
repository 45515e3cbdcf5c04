/*
 * Fetches policy text of a given type on the network executor and forwards the reply to the single
 * listener held in callback. Each request is stamped with a fresh token object. The nested
 * callback passes a reply on only while that token is still the current one. Because
 * resetAdditionalFields clears the token, a reply still on its way after a reset is silently
 * dropped.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.data.net.patient.task.PolicyTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

/**
 * Repository for fetching policy content.
 */
class PolicyRepository(private val appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent) {

    var callback: ResponseCallback<JsonString>? = null
    /**
     * Identity of the request whose reply may still be delivered; null when no reply should reach
     * the listener.
     */
    private var requestToken: Any? = null

    fun fetchPolicy(policyType: PolicyType) {
        // A second call while a fetch is in flight is dropped, not queued, even if it asks for a
        // different policy type.
        if (isLoading) return

        isLoading = true
        val token = Any().also { requestToken = it }
        val policyCallback = PolicyCallback(token, this)

        appExecutors.networkIO.submitTask(
            PolicyTask(
                policyType,
                countryLookupController.getCountryId(),
                RMONApplication.getString(R.string.language_code),
                policyCallback,
                appComponent,
            ),
        )
    }

    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
        requestToken = null
    }

    private class PolicyCallback(
        private val token: Any,
        private val repository: PolicyRepository,
    ) : ResponseCallback<JsonString> {
        override fun onResponse(response: RMONResponse<JsonString>) {
            // Identity comparison, so only the newest request passes; after a reset requestToken
            // is null and every pending reply stops here.
            if (token !== repository.requestToken) return

            repository.isLoading = false
            // isLoading is cleared before forwarding, so a listener may start a new fetch from
            // inside onResponse.
            repository.callback?.onResponse(response)
        }
    }
}
