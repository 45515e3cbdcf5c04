/*
 * Backs the contact-support screens by loading support content from an asset file into LiveData
 * and passing send requests to the repository as progress updates. Once the repository is ready,
 * the view model registers itself as its callback, so each reply becomes a finished
 * ProgressViewState. progressViewState starts with the repository's current loading flag, and each
 * send posts a busy state before calling the repository. readNow republishes the file name last
 * passed to getSupportContent.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ContactMyAirSupportViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<ContactMyAirSupportRepository>(ContactMyAirSupportRepository::class.java, appComponent, defaultLoggedIn()), ResponseCallback<GenericServerResponse> {

    /**
     * Stored by getSupportContent and published by setMyAirSupportJson. It is null until
     * getSupportContent runs.
     */
    private var supportJsonFileName: String? = null
    val progressViewState: DefaultMutableLiveData<ProgressViewState<GenericServerResponse>> =
        DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))
    val myairSupportContent: MutableLiveData<JsonAdapterData> = MutableLiveData()
    val readNow: MutableLiveData<String> = MutableLiveData()
    var readNowItemPosition: Int = -1
    fun getSupportContent(jsonFile: String): JsonAdapterData {
        supportJsonFileName = jsonFile
        return repository.readMyAirSupportItems(jsonFile)
    }

    fun initMyAirSupportContent(supportFileName: String?) {
        // A null name publishes null and reads no file.
        myairSupportContent.value = supportFileName?.let { repository.readMyAirSupportItems(it) }
    }

    override fun onRepositoryReady(repository: ContactMyAirSupportRepository) {
        // Without this link, repository replies never reach progressViewState.
        repository.callback = this
    }

    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        // Responses arrive on the network thread, so the state is posted.
        progressViewState.postValue(ProgressViewState(false, response))
    }

    fun sendContactContactSupportRequest(contactSupport: ContactSupportRequest) {
        // If a send is already running, the busy state is posted again so the screen keeps showing
        // progress, but no second request goes out.
        if (repository.isLoading) {
            progressViewState.postValue(ProgressViewState<GenericServerResponse>(true, null))
            return
        }
        progressViewState.postValue(ProgressViewState<GenericServerResponse>(true, null))
        repository.sendContactContactSupportRequest(contactSupport)
    }

    fun setMyAirSupportJson() {
        readNow.value = supportJsonFileName
    }
}
