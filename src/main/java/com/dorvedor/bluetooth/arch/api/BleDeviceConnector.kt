/*
 * Adds connect, disconnect and auto-connect controls, plus an observable
 * BluetoothConnectionStatus, to the JsonBytes data contract of BleDataApi.
 */
package com.dorvedor.bluetooth.arch.api

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.mon.common.model.observable.ObservableValue

interface BleDeviceConnector : BleDataApi {
    val connectionStatusObservable: ObservableValue<BluetoothConnectionStatus>
    fun setAutoConnect(autoConnect: Boolean)
    fun connect(device: BluetoothDevice)
    fun disconnect()
}
