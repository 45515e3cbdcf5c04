package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import androidx.lifecycle.LiveData

import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

import com.apollographql.apollo.fetcher.ResponseFetcher

class MyEquipmentRepository @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent, SharedId.GET_EQUIPMENT, SharedId.BLUETOOTH) {
    var callback: ResponseCallback<MyEquipmentData>? = null
    /**
     * Holds a timestamp that is only a change trigger: each new value makes hasDevicePaired read
     * the pairing state again.
     */
    private val deviceRequested = DefaultMutableLiveData(System.currentTimeMillis())

    private fun hasDevicePaired(): Boolean = loginManager.hasPairedDevice(loginManager.getCurrentUser())

    // Re-evaluated whenever the Bluetooth status changes or the equipment has been requested again
    val hasDevicePaired: LiveData<Boolean>
        get() {
            val bd: BluetoothDeviceRepository = getRepositoryMap().get(SharedId.BLUETOOTH) as BluetoothDeviceRepository

            val hasDevice = DefaultLiveData(hasDevicePaired())
            val deviceStatus = bd.getStatusLiveData()
            hasDevice.addSource(deviceStatus) { deviceStatus1 -> hasDevice.l(hasDevicePaired()) }
            hasDevice.addSource(deviceRequested) { aLong -> hasDevice.l(hasDevicePaired()) }

            return hasDevice
        }

    val myEquipment: MyEquipmentData?
        get() = (getRepositoryMap().get(SharedId.GET_EQUIPMENT) as EquipmentRepository).myEquipment

    val isDeviceReady: LiveData<Boolean>
        get() {
            val bd = getRepositoryMap().get(SharedId.BLUETOOTH) as BluetoothDeviceRepository

            // Starts from the current status, or false before any status is known, so it has a
            // value before the first status change.
            val deviceReady = DefaultLiveData(bd.getStatusLiveData().value?.deviceConnectionStatus?.isReady ?: false)
            val deviceStatus = bd.getStatusLiveData()
            deviceReady.addSource(deviceStatus) { status ->
                deviceReady.l(status?.deviceConnectionStatus?.isReady ?: false)
            }

            return deviceReady
        }

    fun disconnectAndForgetDevice() {
        (getRepositoryMap().get(SharedId.GET_EQUIPMENT) as EquipmentRepository).disconnectAndForgetDevice()
    }

    /**
     * Drops the callback so a released view model no longer receives fetch responses.
     */
    override fun resetAdditionalFields() {
        setLoading(false)
        callback = null
    }

    fun requestEquipment(fetcherType: ResponseFetcher) {
        (getRepositoryMap().get(SharedId.GET_EQUIPMENT) as EquipmentRepository).fetchEquipment(fetcherType) { dataResponse ->
            callback?.onResponse(dataResponse)
            // Runs after the callback on every response, so the paired state is read again after
            // each fetch.
            deviceRequested.l(System.currentTimeMillis())
        }
    }
}
