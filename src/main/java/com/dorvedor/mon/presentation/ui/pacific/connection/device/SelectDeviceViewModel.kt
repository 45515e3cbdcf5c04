/*
 * Backs the device choice screen by carrying the user's device selection and one-off screen
 * events, and it reports Bluetooth availability from the Bluetooth repository. It also answers
 * questions about saved equipment, companion setup and logout. Repositories are pulled from
 * repositoryMap during construction. The equipment and logged-out repositories may be absent, and
 * their callers then get false or a no-op. While the view model lives it watches the repository's
 * discovered devices and raises DEVICES_FOUND whenever a non-empty list arrives.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.device

import android.content.pm.PackageManager
import androidx.lifecycle.Observer
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class SelectDeviceViewModel(appComponent: AppServices) : BaseViewModel<AppRepository>(
    AppRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn(SharedId.BLUETOOTH)
), BluetoothAvailability {
    enum class DeviceSelection {
        AIRSENSE_10_SELECTED, AIRSENSE_11_SELECTED
    }

    enum class Event {
        START_MANUAL_BT, DEVICES_FOUND, BLUETOOTH_PERMISSION_REQUIRED
    }

    constructor() : this(RMONApplication.requireFactory())

    val bluetoothRepository: BluetoothDeviceRepository =
        repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository
    val loggedOutRepository: SessionRepository? =
        repositoryMap.get(SharedId.LOGGED_OUT) as SessionRepository?
    val equipmentRepository: EquipmentRepository? =
        repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository?

    override val isAvailable: Boolean get() {
        return bluetoothRepository.isAvailable
    }

    private val deviceSelectionLiveData = SingleLiveEvent<DeviceSelection>()
    val deviceSelection: SingleLiveEvent<DeviceSelection>
        get() = deviceSelectionLiveData

    private val eventData = SingleLiveEvent<Event>()
    val eventLiveData: SingleLiveEvent<Event>
        get() = eventData

    /** Devices found nearby offer the connect card. */
    private val devicesObserver = Observer<ArrayList<DorvedorDevice<*>>> {
        // A null or empty list raises nothing. The event fires once at least one device is known,
        // and again on each later non-empty update.
        if (!it.isNullOrEmpty()) eventData.value = Event.DEVICES_FOUND
    }

    init {
        // observeForever is tied to no lifecycle. The matching removal in onCleared is what stops
        // the repository from keeping this view model alive.
        bluetoothRepository.discoveredDevices.observeForever(devicesObserver)
    }

    override fun onCleared() {
        bluetoothRepository.discoveredDevices.removeObserver(devicesObserver)
        super.onCleared()
    }

    /**
     * Returns false when the equipment repository, its equipment or the device list is missing,
     * and also when the list is empty.
     */
    fun hasDevice(): Boolean = equipmentRepository
        ?.myEquipment
        ?.fgDevices
        ?.isNotEmpty() ?: false

    /**
     * Automatic setup pairs through the companion device picker, which the phone must offer.
     */
    fun isAutomaticSetupSupported(): Boolean =
        RMONApplication.getInstance().packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)

    fun logout() {
        loggedOutRepository?.logout()
    }
}
