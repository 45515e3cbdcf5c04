/*
 * Connection to one DorvedorDevice: connect and setAutoReconnect drive it,
 * connectionStatusObservable reports BluetoothConnectionStatus, and requests go out through
 * AccessoryRequestSender.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionObservableInterface
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.mon.common.model.observable.ObservableValue

interface DorvedorConnectionApi : AccessoryRequestSender, BluetoothConnectionObservableInterface {
    val connectionStatusObservable: ObservableValue<BluetoothConnectionStatus>
    /**
     * Declared non-null, so implementations must always return a device.
     */
    val connectedDevice: DorvedorDevice<*>
    fun connect()
    fun setAutoReconnect(autoConnect: Boolean)
}
