/*
 * Reads the new email and a resend link from the launching intent, and sends a resend request for
 * that link through the repository. Loading and result are published through progressViewState,
 * and the view model itself is the callback the repository answers. initFromIntent has to run
 * before resendChangeEmailLink, since that method only reaches the repository when a link is
 * present. onComplete fires a one-shot event for the screen.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.content.Intent
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ChangeEmailWallViewModel @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
        BaseViewModel<ChangeEmailWallRepository>(ChangeEmailWallRepository::class.java, appComponent, BaseViewModel.common()),
        ResponseCallback<GenericServerResponse> {

    var newEmail: String? = null
    var resendLink: String? = null
    /**
     * The initial state copies repository.isLoading as it was at construction and carries no
     * response yet.
     */
    val progressViewState = DefaultMutableLiveData(ProgressViewState<GenericServerResponse>(repository.isLoading, null))
    val event: SingleLiveEvent<Boolean> = SingleLiveEvent()

    fun initFromIntent(intent: Intent): Boolean {
        newEmail = intent.getStringExtra("com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.new_email")
        resendLink = intent.getStringExtra("com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.resend_link")
        // Only the new email decides success, so a true result can still leave resendLink null.
        return newEmail != null
    }

    override fun onCleared() {
        newEmail = null
        resendLink = null
        super.onCleared()
    }

    fun onComplete() = event.postValue(true)

    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        // postValue lets the repository answer from any thread, and every response ends the
        // loading state.
        progressViewState.postValue(ProgressViewState(false, response))
    }

    fun resendChangeEmailLink() {
        val link = resendLink
        when {
            // A null or empty link yields a FORBIDDEN error response with an empty message, and no
            // request is sent.
            link.isNullOrEmpty() -> {
                val error = ResponseError.FORBIDDEN
                progressViewState.setValue(ProgressViewState(false, RMONResponse.errorResponse(error.errorType.httpCode, error.stringErrorCode, "", null)))
            }
            // While a request is already running, only the loading state is re-published, so no
            // second request starts.
            repository.isLoading -> progressViewState.setValue(ProgressViewState(true, null))
            else -> {
                progressViewState.setValue(ProgressViewState(true, null))
                repository.resendChangeEmailLink(link, this)
            }
        }
    }
}
