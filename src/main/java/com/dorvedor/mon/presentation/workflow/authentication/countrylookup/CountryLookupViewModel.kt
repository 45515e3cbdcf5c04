/*
 * Connects the fragment to CountryLookupRepository by registering itself as the repository's
 * callback once the repository is ready, and unregistering on clear. refresh publishes a loading
 * state straight away and starts a fetch unless one is already running. The response is published
 * with postValue, so onResponse may be called from a background thread. selectCountry both stores
 * the country code and exposes the country through selectedCountry.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class CountryLookupViewModel(appComponent: AppServices) : BaseViewModel<CountryLookupRepository>(CountryLookupRepository::class.java, appComponent),
    ResponseCallback<MetaDataResponse> {

    val selectedCountry = MutableLiveData<MetaDataResponse.Country>()
    /**
     * The initial loading flag mirrors the repository, so a fetch already in flight shows as
     * loading.
     */
    val progressViewState = DefaultMutableLiveData(ProgressViewState<MetaDataResponse>(repository.isLoading, null))

    constructor() : this(RMONApplication.requireFactory())

    override fun onRepositoryReady(repository: CountryLookupRepository) {
        repository.callback = this
    }

    override fun onCleared() {
        repository.removeCallback(this)
        super.onCleared()
    }

    fun selectCountry(country: MetaDataResponse.Country) {
        repository.selectCountry(country)
        selectedCountry.value = country
    }

    fun refresh() {
        // setValue requires the main thread, so refresh must be called from it.
        progressViewState.value = ProgressViewState(true, null)
        // Loading is still shown when a fetch is already running; that fetch's response ends it.
        if (!repository.isLoading)
            repository.fetchCountries()
    }

    override fun onResponse(response: RMONResponse<MetaDataResponse>) {
        progressViewState.postValue(ProgressViewState(false, response))
    }
}
