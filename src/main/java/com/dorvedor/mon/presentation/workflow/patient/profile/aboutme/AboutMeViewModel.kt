/*
 * Exposes the profile, edit mode and progress to the screen as LiveData, and registers itself as
 * the repository's callback once the repository is ready. Responses that succeed or arrive in edit
 * mode end editing, successful content replaces the shown data, and every response posts a
 * progress state.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.Gender
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import java.util.Date

class AboutMeViewModel(appComponent: AppServices = RMONApplication.requireFactory())
    : BaseViewModel<AboutMeRepository>(AboutMeRepository::class.java, appComponent, defaultLoggedIn()), ResponseCallback<AboutMeData> {
    val inEditMode = DefaultMutableLiveData(false)
    val aboutMeData = DefaultMutableLiveData(AboutMeData("", "", null, null, Date(), Gender.MALE.value!!, null, ""))
    val progressViewState: DefaultMutableLiveData<ProgressViewState<AboutMeData>> by lazy {
        DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))
    }
    val event = MutableLiveData<SharedViewModel.Event>()
    fun getAgeLimit(): Int? = repository.getAgeLimit()

    override fun onCleared() {
        // Clears only its own registration, so a callback registered by another owner is left in
        // place.
        if (repository.callback == this) repository.callback = null
        super.onCleared()
    }

    fun onEvent(event: SharedViewModel.Event) {
        this.event.postValue(event)
    }

    override fun onRepositoryReady(repository: AboutMeRepository) {
        repository.callback = this
    }

    override fun onResponse(response: RMONResponse<AboutMeData>) {
        val isLoading = response is AppSyncResponse && response.isCompleted().not()
        // A failed response outside edit mode changes neither edit mode nor the data, while a
        // failed save in edit mode ends editing and keeps the old data.
        if (inEditMode.value!! || response.isSuccessful) {
            inEditMode.postValue(false)
            aboutMeData.postValue(if (response.isSuccessful && response.content != null) response.content!! else aboutMeData.value)
        }

        // Rebuilds the response as a plain RMONResponse, so observers do not receive the
        // AppSyncResponse type.
        progressViewState.postValue(ProgressViewState(isLoading, RMONResponse(response.isSuccessful, response.errorCode, response.stringErrorCode, response.errorMessage, response.content)))
    }

    fun setInEditMode(inEdit: Boolean) = inEditMode.postValue(inEdit)

    fun showChangeEmail() = repository.allowChangeEmail

    fun updateAboutMeData(newAboutMeData: AboutMeData) {
        inEditMode.postValue(false)
        // Relies on data class equals, so an unchanged form only leaves edit mode and starts no
        // request.
        if (aboutMeData.value == newAboutMeData)
            return
        else
            progressViewState.postValue(ProgressViewState(true, null))
        repository.mutateAboutMe(newAboutMeData)
    }

    fun loadProfileInformation(responseFetcherType: ResponseFetcher) {
        progressViewState.postValue(ProgressViewState(true, null))
        // Progress is shown even when a load is already running, and the call then returns without
        // a second request.
        if (repository.isLoading)
            return
        repository.queryAboutMe(responseFetcherType)
    }
}
