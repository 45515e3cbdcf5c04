/*
 * Turns a country-list reply into an activation-email event for the wall's listener.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.MetaDataResponse

/**
 * Answers the wall's country lookup: only the lookup whose token the repository still holds ends
 * the loading and reaches the listener, as a GET_COUNTRY_LIST event with the lookup's outcome.
 */
class SendActivationEmailCallback(
    private val repository: ActivationEmailWallRepository,
    private val token: Any
) : ResponseCallback<MetaDataResponse> {

    override fun onResponse(response: RMONResponse<MetaDataResponse>) {
        // A stale callback returns before touching isLoading, so it leaves the loading state of a
        // newer lookup alone.
        if (repository.token !== token) return
        repository.isLoading = false
        // The metadata is not forwarded. The new response copies the success flag and error fields
        // and passes null as its last argument.
        val outcome = RMONResponse<GenericServerResponse>(response.isSuccessful, response.errorCode, response.stringErrorCode, response.errorMessage, null)
        repository.listener?.onEvent(ActivationEmailEvent(outcome, ActivationEmailEvent.Type.GET_COUNTRY_LIST))
    }
}
