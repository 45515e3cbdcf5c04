/*
 * Provides a BleConnectionApi for JsonBoolean state that performs no work: every command method
 * returns immediately. Each getter builds a new observable. getDeviceConnectionStatus starts from
 * a NullConnectionStatus whose current and previous states are both JsonBoolean.FALSE. That status
 * reports the device as not connected, not ready and never authenticated.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.mon.common.model.json.JsonBoolean
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue

class NullBleDeviceManager : BleConnectionApi<JsonBoolean> {

    override fun connectDevice(device: BluetoothDevice) {}

    override fun pullTxData() {}

    override fun reset() {}

    override fun resetSessionKey() {}

    override fun sendBleRequest(rpc: BleRequest) {}

    override fun setAutoReconnect(enabled: Boolean) {}

    override fun setSessionKey(sessionKey: String) {}

    override fun updateDeviceState(deviceState: JsonBoolean) {}

    override fun updateAppState(appState: AppState) {}

    /**
     * A new empty observable on each call, so nothing is shared between callers.
     */
    override fun getConnectionStatus(): ObservableValue<BluetoothConnectionStatus> = ObservableValue()

    override fun getBleNotifications(): ObservableNotifier<BleNotification> = ObservableNotifier()

    /**
     * Each call creates its own NullConnectionStatus with both states FALSE.
     */
    override fun getDeviceConnectionStatus(): ObservableValue<DeviceConnectionStatus<JsonBoolean>> =
        ObservableValue(NullConnectionStatus())

    /**
     * As an inner class it holds a reference to the enclosing manager, though it uses none of its
     * members.
     */
    inner class NullConnectionStatus : DeviceConnectionStatus<JsonBoolean> {

        // Both states default to JsonBoolean.FALSE, matching the false flags below.
        constructor(
            deviceState: JsonBoolean = JsonBoolean.FALSE,
            previousDeviceState: JsonBoolean = JsonBoolean.FALSE
        ) : super(deviceState, previousDeviceState)

        override fun hasBeenAuthenticated(): Boolean {
            return false
        }

        override val isAuthenticatedAndReady: Boolean = false

        override val isConnected: Boolean = false

        override val isReady: Boolean = false

        override fun toJson(): String {
            return ""
        }

        // Does nothing, so the states stay at the values given to the constructor.
        override fun updateToUnknownDeviceState() {
        }
    }

}
