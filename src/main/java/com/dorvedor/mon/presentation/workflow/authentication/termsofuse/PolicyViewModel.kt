/*
 * Connects PolicyRepository to the UI. Once the repository is ready it registers itself as the
 * repository's callback, it forwards fetch requests, and it publishes each reply as a finished
 * ProgressViewState.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

/**
 * ViewModel for fetching policy content.
 */
class PolicyViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<PolicyRepository>(PolicyRepository::class.java, appComponent, BaseViewModel.common()),
    ResponseCallback<JsonString> {

    /**
     * Starts from the repository's loading flag, so a view attached in the middle of a fetch sees
     * progress; the response slot stays null until a reply arrives.
     */
    val progressViewState = DefaultMutableLiveData(
        ProgressViewState<JsonString>(repository.isLoading, null),
    )

    fun fetchPolicy(policyType: PolicyType) {
        repository.fetchPolicy(policyType)
    }

    override fun onRepositoryReady(repository: PolicyRepository) {
        repository.callback = this
    }

    override fun onCleared() {
        // Unregisters only if it is still the registered callback, so a different callback set
        // later is left in place.
        if (repository.callback == this) {
            repository.callback = null
        }
    }

    override fun onResponse(response: RMONResponse<JsonString>) {
        // postValue can be called from whatever thread the reply arrives on; loading is reported
        // false whether the reply succeeded or failed.
        progressViewState.postValue(ProgressViewState(false, response))
    }
}
