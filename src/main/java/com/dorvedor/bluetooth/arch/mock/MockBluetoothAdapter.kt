/*
 * Stands in for the Bluetooth adapter: it reports Bluetooth as enabled, lists no bonded devices
 * and builds remote devices from an address through BluetoothDeviceParser.
 */
package com.dorvedor.bluetooth.arch.mock

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BluetoothAdapterApi
import com.dorvedor.bluetooth.util.BluetoothDeviceParser

class MockBluetoothAdapter : BluetoothAdapterApi {

    override fun getBondedDevices(): Set<BluetoothDevice> = emptySet()

    override fun isEnabled(): Boolean = true

    override fun getRemoteDevice(address: String): BluetoothDevice {
        return BluetoothDeviceParser.fromAddress(address)
    }
}
