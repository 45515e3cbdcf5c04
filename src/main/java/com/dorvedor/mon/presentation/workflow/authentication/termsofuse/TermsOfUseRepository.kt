/*
 * Sends the user's acceptance of the policies on the network executor and can also start a logout
 * for the current account. acceptPolicy uses an in-flight guard and a per-request token. The
 * nested AcceptCallback ignores replies whose token is stale and clears isLoading. On success it
 * resets the shared policy-acceptance repository on the main thread and re-fetches patient info
 * from the network on the disk executor. It then forwards every current reply, successful or not,
 * to callback.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.appsync.task.PatientInfoTask
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.net.patient.task.AcceptPoliciesTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.PolicyAcceptanceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Repository for managing the "Accept Terms of Use" workflow.
 * Coordinates the acceptance of policies and subsequent refresh of patient information.
 */
class TermsOfUseRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent, SharedId.POLICY_ACCEPTANCE) {

    var callback: ResponseCallback<GenericServerResponse>? = null
    private var requestToken: Any? = null

    /**
     * Initiates the acceptance of the policies.
     */
    fun acceptPolicy() {
        // While an acceptance is pending, further calls are ignored.
        if (isLoading) return

        isLoading = true
        // The new token replaces any older one, so only this request's reply is acted on.
        val token = Any().also { requestToken = it }
        val acceptCallback = AcceptCallback(token, this)

        appExecutors.networkIO.submitTask(
            AcceptPoliciesTask(acceptCallback, RMONApplication.requireFactory())
        )
    }

    /**
     * Logs the user out.
     */
    fun logout() {
        // Without a current account identifier, logout does nothing.
        val accountIdentifier = loginManager.getCurrentAccountIdentifier() ?: return

        requestNetworkTask(
            LogoutTask(
                accountIdentifier,
                AnalyticsEvent.ParamValue.USER_INITIATED,
                false,
                null,
                RMONApplication.requireFactory(),
            ),
        )
    }

    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
        requestToken = null
    }

    private class AcceptCallback(
        private val token: Any,
        private val repository: TermsOfUseRepository,
    ) : ResponseCallback<GenericServerResponse> {

        override fun onResponse(response: RMONResponse<GenericServerResponse>) {
            // A reply that arrives after resetAdditionalFields or after a newer request is dropped
            // completely, including the follow-up refresh.
            if (token !== repository.requestToken) return

            repository.isLoading = false

            if (response.isSuccessful) {
                // After successful acceptance, reset the policy acceptance state and refresh the patient info
                // on the main thread, where its live data is set
                repository.appExecutors.mainThread.execute {
                    (repository.repositoryMap[SharedId.POLICY_ACCEPTANCE] as PolicyAcceptanceRepository).reset()
                }
                // PatientInfoTask.execute is called synchronously here, so it runs on diskIO
                // rather than on the thread delivering this reply.
                repository.appExecutors.diskIO.execute { refreshPolicies() }
            }

            // Runs right after the follow-up work is scheduled, not after it finishes, so the
            // listener can see success before the patient info refresh completes.
            repository.callback?.onResponse(response)
        }

        private fun refreshPolicies() {
            // NETWORK_ONLY makes the AppSync fetch bypass the cache, so the updated acceptance
            // state comes from the server.
            PatientInfoTask(AppSyncResponseFetchers.NETWORK_ONLY, null, RMONApplication.requireFactory()).execute()
        }
    }
}
