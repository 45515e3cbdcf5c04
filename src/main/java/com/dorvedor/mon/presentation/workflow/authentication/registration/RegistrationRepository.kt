/*
 * Runs the two registration network calls, the metadata fetch and patient registration, one at a
 * time, and hands each result to whichever listener is set on the repository when the reply
 * arrives. The isLoading flag from the base class blocks a second request until the first answers.
 * Each request gets a fresh token object stored in activeRequestToken. The nested callbacks hold
 * that token and drop any reply whose token is no longer the active one, so a reset between
 * request and reply silences the stale reply.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.net.patient.task.PatientRegistrationTask
import com.dorvedor.mon.data.objects.HealthProfile
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.objects.PatientInfo
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class RegistrationRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent) {

    /**
     * Set and cleared by the view model and read only when a reply arrives, so a listener swapped
     * in mid-request still receives that reply.
     */
    var patientInfoCallback: ResponseCallback<RegisterPatientInfoResponse>? = null
    var metaDataCallback: ResponseCallback<MetaDataResponse>? = null
    /**
     * Identity of the latest request, compared with !== so only the exact object handed to that
     * request's callback matches; after a reset it is null and matches none.
     */
    private var activeRequestToken: Any? = null

    fun fetchMetaData() {
        // Returns without queuing anything while any request, metadata or registration, is in
        // flight; the caller's listener still gets the pending reply.
        if (isLoading) return

        isLoading = true
        // A new object per call, so a callback from an earlier request can never equal it.
        val requestToken = Any().also { activeRequestToken = it }
        requestNetworkTask(MetaDataTask(MetaDataResponseCallback(requestToken, this)))
    }

    fun registerPatient(info: PatientInfo?, profile: HealthProfile?) {
        if (isLoading) return

        isLoading = true
        val requestToken = Any().also { activeRequestToken = it }
        val task = PatientRegistrationTask(info!!, profile, PatientInfoResponseCallback(requestToken, this))
        requestNetworkTask(task)
    }

    /**
     * Clearing the token makes any callback still in flight return early, so a reply to a
     * discarded request never touches isLoading again.
     */
    override fun resetAdditionalFields() {
        isLoading = false
        patientInfoCallback = null
        activeRequestToken = null
    }

    private class PatientInfoResponseCallback(
        private val token: Any,
        private val repository: RegistrationRepository
    ) : ResponseCallback<RegisterPatientInfoResponse> {
        override fun onResponse(response: RMONResponse<RegisterPatientInfoResponse>) {
            // Stale replies are dropped before isLoading is touched, so they cannot end a newer
            // request's loading state.
            if (token !== repository.activeRequestToken) return

            repository.isLoading = false
            repository.patientInfoCallback?.onResponse(response)
        }
    }

    private class MetaDataResponseCallback(
        private val token: Any,
        private val repository: RegistrationRepository
    ) : ResponseCallback<MetaDataResponse> {
        override fun onResponse(response: RMONResponse<MetaDataResponse>) {
            if (token !== repository.activeRequestToken) return

            repository.isLoading = false
            repository.metaDataCallback?.onResponse(response)
        }
    }
}
