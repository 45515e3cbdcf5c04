/*
 * Backs the patient equipment screen. It registers itself as the repository's response callback
 * once the repository is ready, unregisters when cleared, and turns each response into a
 * ProgressViewState. requestGetEquipment marks the state as loading and starts a cache-and-network
 * fetch unless one is already running, so one request can yield several responses. Pairing,
 * readiness and the loaded equipment are read straight through from the repository. One-shot
 * screen actions are sent as Event values through singleLiveEvent.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import androidx.lifecycle.LiveData

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

import type.FgDeviceType

class MyEquipmentViewModel @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) : BaseViewModel<MyEquipmentRepository>(MyEquipmentRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()), ResponseCallback<MyEquipmentData> {

    /**
     * Starts from the repository's loading flag with no response, so a screen created during a
     * fetch shows progress.
     */
    private val progressViewState: DefaultMutableLiveData<ProgressViewState<MyEquipmentData>> = DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))
    var singleLiveEvent: SingleLiveEvent<Event> = SingleLiveEvent()

    val deviceType: FgDeviceType
        get() {
            val equipmentData = repository.myEquipment
            // With no loaded equipment or no last device, AS10 is returned as the default type.
            return if (equipmentData == null || equipmentData!!.lastDevice == null) FgDeviceType.AS10 else equipmentData.lastDevice!!.deviceType
        }

    val loadedEquipment: MyEquipmentData?
        get() = repository.myEquipment

    fun hasDevicePaired(): LiveData<Boolean> {
        return repository.hasDevicePaired
    }

    val isDeviceReady: LiveData<Boolean>
        get() {
            return repository.isDeviceReady
        }

    enum class Event {
        PAIR_BLUETOOTH,
        UPDATE_DEVICE,
        UPDATE_MASK,
        REFRESH,
    }

    fun disconnectAndForgetDevice() {
        repository.disconnectAndForgetDevice()
    }

    fun getProgressViewState(): DefaultMutableLiveData<ProgressViewState<MyEquipmentData>> {
        return progressViewState
    }

    override fun onCleared() {
        // The callback is cleared only if it still points here, so a callback registered by
        // another instance is kept.
        if (repository.callback == this) {
            repository.callback = null
        }
        super.onCleared()
    }

    override fun onRepositoryReady(repository: MyEquipmentRepository) {
        repository.callback = this
    }

    override fun onResponse(response: RMONResponse<MyEquipmentData>) {
        // An AppSync response that is not yet completed keeps loading true; any other response
        // type ends loading.
        val isLoading = response is AppSyncResponse<*> && !response.isCompleted()
        progressViewState.postValue(ProgressViewState(isLoading, response))
    }

    fun requestGetEquipment() {
        // Loading is shown even when a fetch is already running, because that fetch's responses
        // will still reach onResponse and update the state.
        progressViewState.setValue(ProgressViewState.loading())
        if (repository.isLoading) {
            return
        }
        // CACHE_AND_NETWORK may deliver a cached response before the network one, and each passes
        // through onResponse.
        repository.requestEquipment(AppSyncResponseFetchers.CACHE_AND_NETWORK)
    }

    fun setValue(event: Event) {
        singleLiveEvent.setValue(event)
    }
}
