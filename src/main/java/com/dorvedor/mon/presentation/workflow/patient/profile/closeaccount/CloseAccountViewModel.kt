/*
 * Holds the feedback text and a progress state for the close-account flow, and acts as the
 * repository's response callback. requestCloseAccount registers itself, posts a loading state and
 * starts the request. The reply arrives through onResponse as a finished state that carries the
 * response.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class CloseAccountViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<CloseAccountRepository>(CloseAccountRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()),
    ResponseCallback<GenericServerResponse> {

    val feedbackLiveData = MutableLiveData<String>()
    val progressViewState = MutableLiveData<ProgressViewState<GenericServerResponse>>()

    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        // postValue lets the repository call this from any thread.
        progressViewState.postValue(ProgressViewState(false, response))
    }

    fun updateFeedback(feedback: String) {
        feedbackLiveData.value = feedback
    }

    fun requestCloseAccount(password: String) {
        if (TextUtils.isEmpty(password)) {
            return
        }

        // The callback is set before the loading check, so a view model created while a request is
        // running still receives that request's reply.
        repository.callback = this

        if (repository.isLoading) {
            return
        }

        progressViewState.postValue(ProgressViewState(true, null))
        // A never-set feedback value is sent as an empty string.
        repository.requestDeleteAccount(password, feedbackLiveData.value ?: "")
    }

    override fun onCleared() {
        // Detaches only when still registered, so another view model's callback is not removed.
        if (repository.callback === this) {
            repository.callback = null
        }

        super.onCleared()
    }
}
