package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.app.core.common.lifecycle.livedata.EventLiveData
import com.app.core.data.repository.base.SharedRepository
import com.app.core.data.repository.shared.ActivationEmailSharedRepository
import com.app.core.data.request.lookup.country.CountryLookupRequest
import com.app.core.presentation.ui.state.ProgressViewState
import com.app.core.presentation.workflow.authentication.activationemail.SendActivationEmailCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.GenericHTTPResponse
import com.dorvedor.mon.data.objects.ServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Receives activation-email events from the activation email wall repository. It registers itself
 * as that repository's listener at construction.
 */
class ActivationEmailWallViewModel private constructor(sharedRepositories: Map<SharedId, SharedRepository>) : BaseViewModel(sharedRepositories), ActivationEmailEvent.Listener<ServerResponse> {

    constructor() : this(RMONApplication.requireFactory().sharedRepositories().get(SharedId.LOGGED_OUT, SharedId.ACTIVATION_EMAIL))

    /**
     * Throws if the map has no ACTIVATION_EMAIL entry or the entry is another SharedRepository
     * type.
     */
    private val activationEmailSharedRepository = sharedRepositories.getRepository(SharedId.ACTIVATION_EMAIL) as ActivationEmailSharedRepository
    private val activationEmailRepository = RMONApplication.requireFactory().repositoryFactory().activationEmailWallRepository
    private var email = ""

    val activationEmailEvents = MutableLiveData<ActivationEmailEvent<*>>()

    /**
     * The initial state copies the repository's loading flag, so a request still in flight when
     * this view model is created shows as progress.
     */
    val resultLiveData = EventLiveData<ProgressViewState<out ServerResponse>>(ProgressViewState(activationEmailRepository.isLoading, null))

    init {
        activationEmailRepository.let {
            it.register(this)
        }
    }

    override fun clear() {
        // Detaches only if this instance is still the listener, so a view model that registered
        // later stays attached.
        if (activationEmailRepository.listener == this) {
            activationEmailRepository.listener = null
        }
        super.clear()
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun getProgressViewState(): LiveData<ProgressViewState<GenericHTTPResponse>> {
        return activationEmailSharedRepository.progressViewState
    }

    fun resendActivationEmail() {
        // Progress is posted before the loading check, so a repeated tap during a request shows
        // progress without sending again.
        resultLiveData.postValue(ProgressViewState(true, null))
        if (!activationEmailRepository.isLoading) {
            activationEmailRepository.resend()
        }
    }

    fun sendActivationEmail() {
        resultLiveData.postValue(ProgressViewState(true, null))
        if (!activationEmailRepository.isLoading) {
            val code = activationEmailRepository.countryLookupController.countryCode
            val url = activationEmailRepository.countryLookupController[code]
            // With no URL cached for the country code, a country lookup runs first. Otherwise the
            // email is resent directly.
            if (url.isNullOrEmpty()) {
                if (!activationEmailRepository.isLoading) {
                    // Setting the flag before dispatch blocks a second send until the callback
                    // runs. The new token is stored on the repository and also handed to the
                    // callback.
                    activationEmailRepository.isLoading = true
                    val token = Any()
                    activationEmailRepository.token = token
                    activationEmailRepository.requestManager.requestDispatcher.send(CountryLookupRequest(SendActivationEmailCallback(activationEmailRepository, token), RMONApplication.requireFactory()))
                }
            } else {
                activationEmailRepository.resend()
            }
        }
    }

    override fun onEvent(event: ActivationEmailEvent<out ServerResponse>) {
        // Progress ends for every event type. Analytics are tracked only for
        // VALIDATE_ACTIVATION_CODE.
        resultLiveData.postValue(ProgressViewState(false, event.response))
        activationEmailEvents.postValue(event)
        val response = event.response
        when (event.type) {
            ActivationEmailEvent.Type.VALIDATE_ACTIVATION_CODE -> if (response.isSuccessful()) {
                activationEmailRepository.analyticsEvents.postValue(AnalyticsEvent.ACTIVATION_EMAIL_SUCCESSFUL)
            } else if (response.code != 1) {
                activationEmailRepository.analyticsEvents.postValue(AnalyticsEvent.ACTIVATION_EMAIL_FAILED)
            }
        }
    }

    fun refreshStatus() {
        activationEmailSharedRepository.refreshStatus(email)
    }

}
