/*
 * Combines DeviceConnectionManager, BleRequestor and SessionKeyHandler with connection controls
 * for a BluetoothDevice. Status comes back through two ObservableValue getters, one for
 * BluetoothConnectionStatus and one for DeviceConnectionStatus typed by T. BLE notifications
 * arrive through an ObservableNotifier. Auto-reconnect is switched by a Boolean.
 */
package com.dorvedor.bluetooth.arch.api

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequestor
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionManager
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue

interface BleConnectionApi<T : JsonSerializable> : DeviceConnectionManager<T>, BleRequestor, SessionKeyHandler {
    fun getConnectionStatus(): ObservableValue<BluetoothConnectionStatus>
    fun getBleNotifications(): ObservableNotifier<BleNotification>
    fun getDeviceConnectionStatus(): ObservableValue<DeviceConnectionStatus<T>>
    fun connectDevice(device: BluetoothDevice)
    fun pullTxData()
    fun reset()
    fun setAutoReconnect(enabled: Boolean)
}
