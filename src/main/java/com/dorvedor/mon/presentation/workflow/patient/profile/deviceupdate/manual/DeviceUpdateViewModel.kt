/*
 * Holds the chosen device type and runs device validation for the manual add or update screen.
 * validateDevice posts a loading state, then hands the serial number, device id and stored type to
 * the shared device setup repository. Its callback posts the finished state and, on success, a
 * NEXT_VALIDATED event. The activity sets the type through updateType and observes
 * progressViewState.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.DeviceSetupRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import type.FgDeviceType

class DeviceUpdateViewModel(appComponent: AppServices) : BaseViewModel<DeviceUpdateRepository>(
    DeviceUpdateRepository::class.java,
    appComponent,
    arrayOf(SharedId.DEVICE_SETUP)
) {
    private var airsenseType = FgDeviceType.AS10
    /**
     * The initial state copies the repository's current loading flag, so an observer that
     * subscribes mid-request still sees the spinner.
     */
    val progressViewState = DefaultMutableLiveData(ProgressViewState<SetupDeviceModel>(repository.isLoading, null))
    val event = MutableLiveData<Event>()

    constructor() : this(RMONApplication.requireFactory())

    fun getProductInformationUrl(language: String): String {
        return repository.getProductInformationUrl(language)
    }

    val isAirsense10: Boolean
        get() = airsenseType === FgDeviceType.AS10

    val isUpdateDevice: Boolean
        get() = repository.isUpdateDevice()

    fun logout() {
        repository.logout()
    }

    fun updateType(type: FgDeviceType) {
        this.airsenseType = type
    }

    fun validateDevice(serialNumber: String, deviceId: String) {
        // Loading is posted before the guard. A second call while a request is running still shows
        // the spinner but sends no new request.
        progressViewState.postValue(ProgressViewState.loading())

        if (repository.isLoading) return

        val callback = ResponseCallback<SetupDeviceModel> { response ->
            progressViewState.postValue(ProgressViewState<SetupDeviceModel>(false, response))
            if (response.isSuccessful) event.postValue(Event.NEXT_VALIDATED)
        }

        (repositoryMap[SharedId.DEVICE_SETUP] as DeviceSetupRepository).validateNewDevice(
            serialNumber,
            deviceId,
            airsenseType,
            callback
        )
    }

    enum class Event {
        NEXT_PRESSED, NEXT_VALIDATED
    }
}
