/*
 * Simulates a Bluetooth link by routing data through a MockConnectionHost instead of a radio.
 * Bytes the app writes reach processData, which turns them into a JsonString for the host. The
 * host answers through receiveData, which turns the JSON back into bytes and sets them on the data
 * observable as a READ. connect and setAutoConnect set the connection status.
 */
package com.dorvedor.bluetooth.arch.mock

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleDataReceiver
import com.dorvedor.bluetooth.arch.api.BleDeviceConnector
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.mon.common.model.json.JsonBytes
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.observable.ObservableValue

class MockBluetoothConnection(
    private val host: MockConnectionHost
) : BleDeviceConnector, BleDataReceiver {

    var connectedDevice: BluetoothDevice? = null

    private val bleDataObservable = ObservableValue<BleData<JsonBytes>>()

    override val dataObservable: ObservableValue<BleData<JsonBytes>>
        get() = bleDataObservable

    private val statusObservable =
        ObservableValue<BluetoothConnectionStatus>(BluetoothConnectionStatus.SOCKET_NOT_CONNECTED)

    /**
     * Declared after both observables, so they already exist if the host sends data back during
     * attachListener; moving this block above them would expose uninitialized fields.
     */
    init {
        host.attachListener(this)
    }

    /**
     * Clear the device after disconnect is called.
     * @see BleDeviceConnector
     */
    override fun disconnect() {
        connectedDevice = null
    }

    /**
     * Ignores the flag and resets the status to not connected.
     */
    override fun setAutoConnect(autoConnect: Boolean) {
        statusObservable.value = BluetoothConnectionStatus.SOCKET_NOT_CONNECTED
    }

    override val connectionStatusObservable: ObservableValue<BluetoothConnectionStatus>
        get() = statusObservable

    /**
     * Mimics incoming Bluetooth data: the JSON is converted to bytes and passed to the data observable.
     */
    override fun receiveData(json: BleData<JsonString>) {
        // A null data field throws here.
        val data = json.data!!
        bleDataObservable.value = BleData(
            json.service,
            json.characteristic,
            BleDataType.READ,
            MockDataCodec.toJsonBytes(if (data.toJson() == null) JsonString("") else data)
        )
    }

    /**
     * Simulate connection being established
     */
    override fun connect(bluetoothDevice: BluetoothDevice) {
        connectedDevice = bluetoothDevice
        statusObservable.value = BluetoothConnectionStatus.SOCKET_CONNECTED
    }

    override fun processData(dataBuffer: BleData<JsonBytes>): Boolean {
        // Just pass on the data received from the app
        host.receiveData(
            BleData(
                dataBuffer.service,
                dataBuffer.characteristic,
                BleDataType.READ,
                MockDataCodec.toJsonString(dataBuffer.data)
            )
        )
        // Always reports the data as processed, whatever the host does with it.
        return true
    }
}
