/*
 * Combines the shared equipment and Bluetooth repositories, which it looks up in repositoryMap by
 * their SharedId keys, into what the patient equipment screen needs. Equipment fetches go through
 * EquipmentRepository. Each response goes to the single callback, and then a fresh timestamp is
 * posted to deviceRequested so the pairing LiveData recomputes. Readiness and pairing are exposed
 * as LiveData derived from the Bluetooth repository's status stream. resetAdditionalFields clears
 * the loading flag and drops the callback.
 */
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
     * Its timestamp value is never read; a new time is posted only to fire the sources that depend
     * on it.
     */
    private val deviceRequested = DefaultMutableLiveData(System.currentTimeMillis())

    /**
     * Pairing is judged from the current user's login data, not from the Bluetooth status itself;
     * the status only decides when to ask again.
     */
    private fun hasDevicePaired(): Boolean = loginManager.isAs11WithBluetooth(loginManager.getCurrentUser())

    // Re-evaluated whenever the Bluetooth status changes or the equipment has been requested again
    val hasDevicePaired: LiveData<Boolean>
        get() {
            // Each read builds a new LiveData with its own sources, so a caller should keep and
            // observe one instance rather than reading the property repeatedly.
            val bd: BluetoothDeviceRepository = repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository

            // Seeded with the current answer so an observer gets a value before any source emits.
            val hasDevice = DefaultLiveData(hasDevicePaired())
            val deviceStatus = bd.statusLiveData
            hasDevice.addSource(deviceStatus) { deviceStatus1 -> hasDevice.postValue(hasDevicePaired()) }
            hasDevice.addSource(deviceRequested) { aLong -> hasDevice.postValue(hasDevicePaired()) }

            return hasDevice
        }

    val myEquipment: MyEquipmentData?
        get() = (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).myEquipment

    val isDeviceReady: LiveData<Boolean>
        get() {
            val bd = repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository

            // A missing status or connection status counts as not ready, both here and in the
            // source below.
            val deviceReady = DefaultLiveData(bd.statusLiveData.value?.deviceConnectionStatus?.isReady ?: false)
            val deviceStatus = bd.statusLiveData
            deviceReady.addSource(deviceStatus) { status ->
                deviceReady.postValue(status?.deviceConnectionStatus?.isReady ?: false)
            }

            return deviceReady
        }

    fun disconnectAndForgetDevice() {
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).disconnectAndForgetDevice()
    }

    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
    }

    fun requestEquipment(fetcherType: ResponseFetcher) {
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).fetchEquipment(fetcherType) { dataResponse ->
            callback?.onResponse(dataResponse)
            // Runs after the callback on every fetch response, so observers of hasDevicePaired
            // recompute with each result.
            deviceRequested.postValue(System.currentTimeMillis())
        }
    }
}
