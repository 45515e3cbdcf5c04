/*
 * Serves a fixed list of demo devices for discovery, with the scan state held at IDLE and device
 * lookups delegated to the DeviceLookup.
 */
package com.dorvedor.bluetooth.arch.mock

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.dorvedor.bluetooth.arch.api.BluetoothDiscover
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData

class MockBluetoothDiscover(
    private val deviceCreator: DeviceLookup,
    private val mockDevices: ArrayList<DorvedorDevice<*>>
) : BluetoothDiscover {

    /**
     * The device list holds the demo devices (found nearby) and the state starts IDLE; nothing in
     * this class changes either.
     */
    private val devicesLiveData = DefaultMutableLiveData(mockDevices)
    private val discoverStateLiveData =
        DefaultMutableLiveData(BluetoothDiscover.DiscoverState.IDLE)

    override val devices get() = devicesLiveData

    override val discoverState get() = discoverStateLiveData

    /**
     * Only resolves the scan result; the device list is not updated.
     */
    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? {
        return deviceCreator.findDevice(scanResult)
    }

    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? {
        return deviceCreator.findDevice(bluetoothDevice)
    }

    /**
     * Starts true and nothing here sets it, so isAvailable always reports true.
     */
    private var scanning = true

    override val isAvailable: Boolean
        get() = scanning
}
