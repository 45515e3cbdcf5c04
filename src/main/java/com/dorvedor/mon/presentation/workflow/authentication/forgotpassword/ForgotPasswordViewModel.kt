/*
 * Connects the form to ForgotPasswordRepository. When the repository is ready, the view model
 * registers itself as its callback and turns each response into a finished progressViewState.
 * requestPasswordReset sets the loading state with value on the calling thread, while onResponse
 * uses postValue, which may be called off the main thread. The view model also supplies the chosen
 * country's flag URL from the logged-out session repository.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ForgotPasswordViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
        BaseViewModel<ForgotPasswordRepository>(
                ForgotPasswordRepository::class.java, appComponent, BaseViewModel.common()
        ), ResponseCallback<GenericServerResponse> {

    /**
     * The cast runs during construction; a missing entry or one of another type throws here.
     */
    private val loggedOutRepository: SessionRepository = repositoryMap[SharedId.LOGGED_OUT] as SessionRepository

    /**
     * The flag image URL of the chosen country, which the activity hands to the fragment.
     */
    fun getSavedEmail(): String? =
        loggedOutRepository.countryLookupController.currentCountry()?.getFlagUrl(UrlResolver.getAwsStaticBaseUrl(false))

    /**
     * The initial response is null, so the activity's handler ignores this first emission.
     */
    val progressViewState = DefaultMutableLiveData(ProgressViewState<GenericServerResponse>(repository.isLoading, null))

    val resetSignal = MutableLiveData<Any>()

    fun requestPasswordReset(username: String) {
        // When a request is already loading, this re-emits a loading state without calling the
        // repository. Observers still get notified, so the fragment revalidates its button.
        if (progressViewState.value?.isLoading == true) {
            progressViewState.value = ProgressViewState(true, null)
            return
        }
        progressViewState.value = ProgressViewState(true, null)
        repository.requestReset(username)
    }

    override fun onRepositoryReady(repository: ForgotPasswordRepository) {
        repository.callback = this
    }

    override fun onCleared() {
        // Detaches only if the callback is still this instance, leaving any other registered
        // callback in place.
        if (repository.callback == this) {
            repository.callback = null
        }
        super.onCleared()
    }

    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        // The state carries isLoading false together with the response, which ends the spinner in
        // the fragment and lets the activity act on the result.
        progressViewState.postValue(ProgressViewState(false, response))
    }

}
