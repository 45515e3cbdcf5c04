package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

/**
 * ViewModel for accepting the terms of use.
 * Provides the interface to initiate the acceptance of the terms of use and handles the response.
 */
class AcceptTermsViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<TermsOfUseRepository>(TermsOfUseRepository::class.java, appComponent, BaseViewModel.common()),
    ResponseCallback<GenericServerResponse> {

    /** Exposes the current progress and response state to the UI. */
    val progressViewState = DefaultMutableLiveData(
        ProgressViewState<GenericServerResponse>(repository.isLoading, null),
    )

    /**
     * Triggers the policy acceptance task.
     */
    fun acceptTerms() {
        // The repository ignores this while a request is already loading.
        repository.acceptPolicy()
    }

    /**
     * This view model becomes the single receiver of acceptance responses once the repository is
     * available.
     */
    override fun onRepositoryReady(repository: TermsOfUseRepository) {
        repository.callback = this
    }

    /**
     * Triggers the logout task.
     */
    fun logout() {
        repository.logout()
    }

    override fun onCleared() {
        // The callback is unhooked only if this instance still owns it, so a newer owner keeps
        // receiving responses.
        if (repository.callback == this) {
            repository.callback = null
        }
    }

    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        // postValue is used because responses may arrive on a background thread. Any delivered
        // response ends the progress state.
        progressViewState.postValue(ProgressViewState(false, response))
    }
}
