/*
 * Publishes the device list and the current discovery state as LiveData.
 */
package com.dorvedor.bluetooth.arch.api

import androidx.lifecycle.LiveData
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice

interface DeviceListApi {
    val devices: LiveData<ArrayList<DorvedorDevice<*>>>
    val discoverState: LiveData<BluetoothDiscover.DiscoverState>
}
