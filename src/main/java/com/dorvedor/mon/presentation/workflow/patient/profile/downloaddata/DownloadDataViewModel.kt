/*
 * Exposes the download repository's progress state, email and request call to the activity and
 * both fragments, plus a one-shot event stream for REQUEST_DATA and DISMISS.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class DownloadDataViewModel @JvmOverloads constructor(
    appComponent: AppServices =
        (
            RMONApplication.requireFactory()
        ),
) : BaseViewModel<DownloadFileDataRepository>(
        DownloadFileDataRepository::class.java,
        appComponent,
        BaseViewModel.defaultLoggedIn(),
    ) {

    var singleLiveEvent: SingleLiveEvent<Event> = SingleLiveEvent()

    enum class Event {
        REQUEST_DATA,
        DISMISS,
    }

    fun clearResponse() {
        repository.reset()
    }

    fun onEvent(event: Event) {
        // postValue allows posting from any thread, and observers receive the value on the main
        // thread.
        singleLiveEvent.postValue(event)
    }

    val email: String by lazy { repository.getEmail() }

    fun requestDownloadData() {
        // Ignores calls while a request is already loading, so a double tap sends only one
        // request.
        if (repository.isLoading) {
            return
        }
        repository.requestDownloadData()
    }

    val progressViewState: MutableLiveData<ProgressViewState<GenericServerResponse>> by lazy {
        repository.progressViewState
    }
}
