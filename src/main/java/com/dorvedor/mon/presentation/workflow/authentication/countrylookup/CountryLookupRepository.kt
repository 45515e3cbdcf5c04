/*
 * Loads metadata on the network executor and hands the result to a single registered callback, and
 * records a chosen country's code through countryLookupController. fetchCountries does nothing
 * while isLoading is set. Each fetch tags itself with a new object, so only the response matching
 * the latest tag is handled. resetAdditionalFields clears that tag so any outstanding response is
 * ignored. Failures are forwarded with their error codes and null content.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class CountryLookupRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent) {
    var callback: ResponseCallback<MetaDataResponse>? = null
    /**
     * Identity token for the in-flight request, compared with !== when the response arrives.
     */
    private var pendingRequest: Any? = null

    fun selectCountry(country: MetaDataResponse.Country) {
        countryLookupController.setCountryCode(country.code)
    }

    fun removeCallback(callback: ResponseCallback<MetaDataResponse>) {
        // Clears only when the same instance is passed, so a newer callback isn't dropped by an
        // older owner.
        if (callback == this.callback)
            this.callback = null
    }

    fun fetchCountries() {
        if (isLoading)
            return

        isLoading = true
        val request = Any()
        pendingRequest = request
        val responseCallback = ResponseCallback<MetaDataResponse> { response ->
            // Verify request
            if (request !== pendingRequest)
                return@ResponseCallback

            // Process response
            isLoading = false
            handleResponse(response)
        }

        // Send to the background thread
        appExecutors.networkIO.execute(MetaDataTask(responseCallback, RMONApplication.requireFactory()))
    }

    fun handleResponse(response: RMONResponse<MetaDataResponse>) {
        isLoading = false
        callback?.let {
            if (response.isSuccessful) {
                it.onResponse(RMONResponse.successResponse(response.content))
            } else {
                // Rebuilds a failure response with the same error details and no content.
                it.onResponse(RMONResponse(false, response.errorCode, response.stringErrorCode, response.errorMessage, null))
            }
        }
    }

    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
        pendingRequest = null
    }
}
