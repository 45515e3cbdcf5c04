/*
 * Implements BluetoothDiscover without any scanning of its own. No member here changes scanning,
 * devices or discoverState, so isAvailable stays false and the LiveData keep their empty list and
 * IDLE. findDevice maps any BluetoothDevice or scan result to an AccessoryDevice rebuilt from its
 * address. Its connection manager is a DummyBleDeviceManager that ignores commands and hands out
 * new, empty observables.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import androidx.lifecycle.LiveData
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.BluetoothDiscover
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.util.BluetoothDeviceParser
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue

class BluetoothDiscoverImpl : BluetoothDiscover {
    private var scanning = false
    /**
     * Starts as an empty list, with the discover state at IDLE.
     */
    override val devices: LiveData<ArrayList<DorvedorDevice<*>>> = DefaultMutableLiveData(ArrayList())
    override val discoverState: LiveData<BluetoothDiscover.DiscoverState> = DefaultMutableLiveData(BluetoothDiscover.DiscoverState.IDLE)


    /**
     * Reflects the scanning flag only, not the adapter state.
     */
    override val isAvailable get() = scanning

    /**
     * The device is rebuilt from its address by BluetoothDeviceParser rather than wrapped as
     * given. Every input yields an AccessoryDevice, so this overload never returns null.
     */
    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*> {
        return AccessoryDevice(BluetoothDeviceParser.fromAddress(bluetoothDevice.address ?: ""))
    }

    /**
     * Uses the result's device, so a scan result maps exactly as its BluetoothDevice would.
     */
    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? {
        return findDevice(scanResult.device)
    }

    /**
     * Has no disconnect or post-connection request; each createBluetoothManager call returns a new
     * DummyBleDeviceManager.
     */
    class AccessoryDevice(device: BluetoothDevice) : DorvedorDevice<JsonString>(device) {
        override fun createBluetoothManager(contextGetter: ContextProvider): BleConnectionApi<JsonString> = DummyBleDeviceManager()
        override fun disconnectRequest(): AccessoryRequest? = null
        override fun postConnectionRequest(): AccessoryRequest? = null
    }

    /**
     * Command methods do nothing, and each getter returns a new, unshared observable on every
     * call.
     */
    class DummyBleDeviceManager : BleConnectionApi<JsonString> {
        override fun setAutoReconnect(enabled: Boolean) = Unit
        override fun updateDeviceState(deviceState: JsonString) = Unit
        override fun sendBleRequest(rpc: BleRequest) = Unit
        override fun connectDevice(device: BluetoothDevice) = Unit

        override fun getConnectionStatus(): ObservableValue<BluetoothConnectionStatus> = ObservableValue()
        override fun getDeviceConnectionStatus(): ObservableValue<DeviceConnectionStatus<JsonString>> = ObservableValue()
        override fun getBleNotifications(): ObservableNotifier<BleNotification> = ObservableNotifier()

        override fun pullTxData() = Unit
        override fun reset() = Unit
        override fun resetSessionKey() = Unit
        override fun setSessionKey(sessionKey: String) = Unit
        override fun updateAppState(appState: AppState) = Unit
    }
}
