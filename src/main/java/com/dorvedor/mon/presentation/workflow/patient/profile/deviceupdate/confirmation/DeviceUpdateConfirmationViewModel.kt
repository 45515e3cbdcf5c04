/*
 * Drives the device-update confirmation screen. When its repository is ready it registers itself
 * as that repository's callback. `updateDevice` shows progress and starts validation, and each
 * response is then posted to `progressViewState` along with the repository's current loading flag.
 * A successful response also clears the data-sync repository's invalid response. Registration is
 * undone in `onCleared`.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.DeviceSetupRepository
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData

class DeviceUpdateConfirmationViewModel(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseViewModel<DeviceUpdateConfirmationRepository>(
    DeviceUpdateConfirmationRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn(SharedId.DEVICE_SETUP),
), ResponseCallback<MyEquipmentData> {

    private val deviceSetupSharedRepository: DeviceSetupRepository = repositoryMap[SharedId.DEVICE_SETUP] as DeviceSetupRepository
    private val dataSyncSharedRepository: SharedDashboardRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository

    val progressViewState = DefaultMutableLiveData(ProgressViewState<MyEquipmentData>(repository.isLoading, null))

    override fun onRepositoryReady(repository: DeviceUpdateConfirmationRepository) {
        repository.callback = this
    }

    override fun onResponse(response: RMONResponse<MyEquipmentData>) {
        if (response.isSuccessful) {
            dataSyncSharedRepository.clearInvalidResponse()
        }
        // `postValue` is used because the response can arrive from the repository's executor tasks
        // rather than the main thread.
        progressViewState.postValue(ProgressViewState(repository.isLoading, response))
    }

    fun disconnect() {
        repository.disconnect()
    }

    fun getCurrentDeviceInfo(): SetupDeviceModel? {
        // `storedFgDevice` queries the current user on each read.
        if (repository.storedFgDevice == null) {
            return null
        }
        return SetupDeviceModel.fromFgDevice(repository.storedFgDevice)
    }

    fun getNewDeviceInfo() = deviceSetupSharedRepository.device

    fun hasDevice() = repository.hasDevice()

    fun hasDevicePaired() = repository.hasDevicePaired()

    fun hasMask() = repository.hasMask()

    fun logout() {
        repository.logout()
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the callback only if it is still this instance, so a newer registration is left
        // in place.
        if (repository.callback == this) {
            repository.callback = null
        }
    }

    fun updateDevice() {
        // A request is already running, so progress is shown again without starting a second one.
        if (repository.isLoading) {
            progressViewState.value = ProgressViewState(true, null)
            return
        }
        progressViewState.value = ProgressViewState(true, null)
        repository.updateDeviceData()
    }
}
