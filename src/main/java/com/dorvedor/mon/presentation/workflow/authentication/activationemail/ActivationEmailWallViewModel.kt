/*
 * Drives the activation-email wall screen by sending or resending the activation e-mail and
 * reporting progress and results to the UI. When a REST base URL is known, the send goes straight
 * to the shared activation-email repository; without one, a metadata task runs first, and
 * onCountryListLoaded then triggers the send. Results arrive through onEvent, because the view
 * model registers as the wall repository's listener when it is built and drops that registration
 * in onCleared. Progress flows through two streams: resultLiveData for this view model's events,
 * and the shared repository's resendResult.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.LoginResponseKt
import com.dorvedor.mon.data.objects.ServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ActivationEmailWallViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<ActivationEmailWallRepository>(ActivationEmailWallRepository::class.java, appComponent, arrayOf(SharedId.LOGGED_OUT)), ActivationEmailEvent.Listener<ServerResponse> {

    /**
     * The activation-email repository the built ActivationEmailActivity uses: it sends the e-mail
     * again and holds that request's state.
     */
    private val activationEmailSharedRepository = appComponent.repositoryCache.get(ActivationEmailRepository::class.java)
    private val activationEmailRepository = repository
    /**
     * Address passed to every send; it stays empty until setEmail is called.
     */
    private var email = ""

    val activationEmailEvents = MutableLiveData<ActivationEmailEvent<*>>()

    /**
     * Starts from the repository's current loading flag, so a screen rebuilt mid-request shows
     * progress again.
     */
    val resultLiveData = MutableLiveData<ProgressViewState<out ServerResponse>>(ProgressViewState(activationEmailRepository.isLoading, null))

    init {
        activationEmailRepository.let {
            it.register(this)
        }
    }

    override fun onCleared() {
        // Clears the listener only while it still points at this instance, so a registration made
        // by another instance is left in place.
        if (activationEmailRepository.listener == this) {
            activationEmailRepository.listener = null
        }
        super.onCleared()
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun getProgressViewState(): LiveData<ProgressViewState<GenericServerResponse>> {
        return activationEmailSharedRepository.resendResult
    }

    fun resendActivationEmail() {
        // Progress is posted even when a request is already running and no new send starts.
        resultLiveData.postValue(ProgressViewState(true, null))
        if (!activationEmailRepository.isLoading) {
            activationEmailSharedRepository.resendActivationEmail(email)
        }
    }

    /**
     * The country lookup answered: the e-mail is sent now that the country's server is known.
     */
    fun onCountryListLoaded() {
        activationEmailSharedRepository.resendActivationEmail(email)
    }

    fun sendActivationEmail() {
        resultLiveData.postValue(ProgressViewState(true, null))
        if (!activationEmailRepository.isLoading) {
            val url = activationEmailRepository.countryLookupController.restBaseUrl
            if (url.isNullOrEmpty()) {
                if (!activationEmailRepository.isLoading) {
                    activationEmailRepository.isLoading = true
                    // A fresh object for each lookup, stored on the repository and handed to the
                    // callback, identifies this particular request.
                    val token = Any()
                    activationEmailRepository.token = token
                    activationEmailRepository.appExecutors.networkIO.execute(MetaDataTask(SendActivationEmailCallback(activationEmailRepository, token)))
                }
            } else {
                activationEmailSharedRepository.resendActivationEmail(email)
            }
        }
    }

    override fun onEvent(event: ActivationEmailEvent<out ServerResponse>) {
        // Every event ends the progress state and hands its response to the UI.
        resultLiveData.postValue(ProgressViewState(false, event.response))
        activationEmailEvents.postValue(event)
        val response = event.response
        when (event.type) {
            ActivationEmailEvent.Type.VALIDATE_ACTIVATION_CODE -> if (response.isSuccessful) {
                activationEmailRepository.logEvent(AnalyticsEvent.ACTIVATION_EMAIL_SUCCESSFUL)
            } else if (response.errorCode != LoginResponseKt.ACCOUNT_ACTIVE_CODE) {
                activationEmailRepository.logEvent(AnalyticsEvent.ACTIVATION_EMAIL_FAILED)
            }
            else -> {}
        }
    }

    fun refreshStatus() {
        // A status refresh reuses the resend call with the stored address.
        activationEmailSharedRepository.resendActivationEmail(email)
    }

}
